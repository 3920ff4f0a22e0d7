package quararix.user;

public interface IRole {
}
