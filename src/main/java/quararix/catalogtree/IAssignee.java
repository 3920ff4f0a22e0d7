package quararix.catalogtree;

/**
 * A user, role or group that permissions are assigned to, or that owns a resource.
 */
public interface IAssignee
{
}
