package quararix.metadata;

/**
 * A reference kind registered with IMetadataModule.registerReference.
 */
public interface IReference {
}
