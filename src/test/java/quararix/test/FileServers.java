package quararix.test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An FTP server (Apache FtpServer) and an SFTP server (Apache MINA SSHD) on free ports of
 * 127.0.0.1, serving the folders ftp/ and sftp/ of a new temporary folder to the user "offline"
 * (password "secret"); the FTP user "reader" (same password) may only read.
 */
public class FileServers {
	public static final String USER = "offline";
	public static final String PASSWORD = "secret";

	public final Path ftpRoot;
	public final Path sftpRoot;
	public final int ftpPort;
	public final int sftpPort;
	private final FtpServer ftp;
	private final SshServer sftp;

	public FileServers() throws Exception {
		Path root = Files.createTempDirectory("quararix-file-servers");
		ftpRoot = Files.createDirectory(root.resolve("ftp"));
		sftpRoot = Files.createDirectory(root.resolve("sftp"));

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(ftpUser(USER, true));
		users.save(ftpUser("reader", false));
		factory.setUserManager(users);
		ftp = factory.createServer();
		ftp.start();
		ftpPort = listener.getPort();

		sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		sftp.setPort(0);
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sftp.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
		sftp.start();
		sftpPort = sftp.getPort();
	}

	private BaseUser ftpUser(String name, boolean write) {
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(ftpRoot.toString());
		user.setAuthorities(write ? Arrays.<Authority> asList(new WritePermission()) : Collections.<Authority> emptyList());
		return user;
	}

	public void stop() throws Exception {
		ftp.stop();
		sftp.stop();
	}
}
