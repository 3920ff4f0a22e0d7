/*
 * Remote interface through which a client fetches the logged-in user's messages.
 */
package quararix.message;

import java.util.List;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * The logged-in user's messages (MessageModule).
 */
@RemoteInterface
public interface IMessageModule extends IModule {
	List<MsgData> getMessages();
}
