/*
 * Starts an FTP server and an SFTP server on loopback ports chosen by the system, each serving its
 * own subfolder of a new temporary folder. The public fields hand tests the roots and ports, and
 * stop() shuts both servers. Both servers are started in the constructor, so a new instance is
 * already serving.
 */
package quararix.test;

import java.io.IOException;
import java.nio.file.FileSystem;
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
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystem;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An FTP server (Apache FtpServer) and an SFTP server (Apache MINA SSHD) on free ports of
 * 127.0.0.1, serving the folders ftp/ and sftp/ of a new temporary folder to the user "offline"
 * (password "secret"); the FTP user "reader" (same password) may only read. As on a real server, an
 * SFTP session starts in the user's home folder, /home/offline.
 */
public class FileServers {
	/**
	 * The same name and password log in to both servers.
	 */
	public static final String USER = "offline";
	public static final String PASSWORD = "secret";

	/**
	 * Both FTP users have this folder as their home, so they see the same files.
	 */
	public final Path ftpRoot;
	/**
	 * The root "/" of the SFTP sessions. Sessions start in home/USER below it.
	 */
	public final Path sftpRoot;
	public final int ftpPort;
	public final int sftpPort;
	private final FtpServer ftp;
	private final SshServer sftp;

	public FileServers() throws Exception {
		// A new folder for each instance, so instances never share files. stop() does not remove
		// it.
		Path root = Files.createTempDirectory("quararix-file-servers");
		ftpRoot = Files.createDirectory(root.resolve("ftp"));
		sftpRoot = Files.createDirectory(root.resolve("sftp"));
		// The SFTP start folder points here, so it must exist before any session opens.
		Files.createDirectories(sftpRoot.resolve("home").resolve(USER));

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a port. The bound port is read only after ftp.start().
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		// USER gets WritePermission and "reader" gets no authorities, which leaves reader
		// read-only.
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
		// Only USER with PASSWORD is accepted, so "reader" cannot use SFTP.
		sftp.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory() {
			@Override
			public Command createSubsystem(ChannelSession channel) throws IOException {
				return new SftpSubsystem(channel, this) {
					@Override
					public void setFileSystem(FileSystem fileSystem) {
						super.setFileSystem(fileSystem);
						// The start folder is set after the file system, because it must be a path
						// of that file system. This makes relative paths resolve under /home/USER.
						defaultDir = fileSystem.getPath("/home", USER);
					}
				};
			}
		}));
		// Maps the session root "/" to sftpRoot.
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
		sftp.start();
		sftpPort = sftp.getPort();
	}

	private BaseUser ftpUser(String name, boolean write) {
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(ftpRoot.toString());
		// write chooses between one WritePermission and an empty authority list.
		user.setAuthorities(write ? Arrays.<Authority> asList(new WritePermission()) : Collections.<Authority> emptyList());
		return user;
	}

	/** The SFTP server's line of a known_hosts file, for that host name. */
	public String sftpKnownHost(String host) throws Exception {
		// Brackets the host and appends the port, because the server does not use the default SSH
		// port. It takes the first host key of the provider and ends the line with a newline, so
		// lines can be concatenated.
		return "[" + host + "]:" + sftpPort + " "
				+ PublicKeyEntry.toString(sftp.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n";
	}

	public void stop() throws Exception {
		ftp.stop();
		sftp.stop();
	}
}
