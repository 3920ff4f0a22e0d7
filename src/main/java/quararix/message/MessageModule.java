package quararix.message;

import java.util.Date;
import java.util.List;

import quararix.QuararixException;
import quararix.repository.IDAOModule;
import quararix.state.IStateModule;
import quararix.user.IUser;
import quararix.usermanager.UserManagerErrorCode;
import quararix.util.UUIDGenerator;

/**
 * The users' messages, kept in t_message (the offline export tells its user how it ended through
 * sendMsgDataToUser, which it reaches by name); published as MessageModule, where getMessages
 * answers the logged-in user's.
 */
public final class MessageModule implements IMessageModule {
	private static final MessageModule INSTANCE = new MessageModule();

	private IDAOModule daoModule;
	private IStateModule stateModule;

	private MessageModule() {
	}

	public static MessageModule getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	/**
	 * Keeps the message for the user of that id, sent by the current user (when there is one), in
	 * the current transaction.
	 */
	public void sendMsgDataToUser(MsgData msg, String userId) {
		IUser sender = stateModule.getCurrentUser();
		msg.setId(UUIDGenerator.generate());
		msg.setSenderId(sender == null ? null : sender.getId());
		msg.setReceiverId(userId);
		msg.setTime(new Date());
		daoModule.currentSession().save(msg);
	}

	/**
	 * @return the logged-in user's messages, oldest first
	 */
	@SuppressWarnings("unchecked")
	public List<MsgData> getMessages() {
		IUser user = stateModule.getCurrentUser();
		if (user == null) {
			throw new QuararixException(UserManagerErrorCode.USER_NOT_LOGIN);
		}
		return daoModule.currentSession().createQuery("from MsgData m where m.receiverId = ? order by m.time, m.id")
				.setString(0, user.getId()).list();
	}
}
