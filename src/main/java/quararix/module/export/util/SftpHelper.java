/*
 * Opens a JSch session and SFTP channel in the constructor and keeps the channel for uploading,
 * downloading, stat checks and directory creation. mkDir builds each missing level of a path from
 * the root and then returns to the directory it started in, so upload and downloadFile change to
 * the root themselves before entering their directory. doLogout disconnects the session that the
 * channel belongs to.
 */
package quararix.module.export.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.util.StringUtil;

import smartbixlibs.com.jcraft.jsch.Channel;
import smartbixlibs.com.jcraft.jsch.ChannelSftp;
import smartbixlibs.com.jcraft.jsch.JSch;
import smartbixlibs.com.jcraft.jsch.JSchException;
import smartbixlibs.com.jcraft.jsch.Session;
import smartbixlibs.com.jcraft.jsch.SftpException;

public class SftpHelper {
	private ChannelSftp sftp;
	private Logger logger = Logger.getLogger(this.getClass());
	public SftpHelper(String address, String username, String password) throws JSchException {
		int port = 22;
		String host = "";
		// Only the lowercase prefix is stripped; for example "host:2222" gives port 2222, and an
		// address without exactly one colon keeps port 22.
		if (address.startsWith("sftp://")) {
			address = address.substring(7);
		}
		String[] spilt = address.split(":");
		if (spilt.length == 2) {
			host = spilt[0];
			port = Integer.parseInt(spilt[1]);
		} else {
			host = address;
		}
		JSch jsch = new JSch();
		//主机密钥按用户的~/.ssh/known_hosts校验，未知或已变更的主机密钥拒绝连接
		jsch.setKnownHosts("~/.ssh/known_hosts");
		Session session = jsch.getSession(username, host, port);
		session.setPassword(password);
		session.connect();
		Channel channel;
		// If the channel cannot open, the session that is already connected is closed before the
		// error is rethrown.
		try {
			channel = session.openChannel("sftp");
			channel.connect();
		} catch (JSchException e) {
			session.disconnect();
			throw e;
		}
		sftp = (ChannelSftp) channel;
	}
	
	public void upload(String pathname, String fileName, File uploadFile) {
		mkDir(pathname);
		InputStream in = null;
		try {
			logger.debug(sftp.pwd());
			//目录由mkDir从根目录创建，先移动到根目录再进入
			sftp.cd("/");
			sftp.cd(pathname);
			in = new FileInputStream(uploadFile);
			sftp.put(in, fileName);
		} catch (SftpException e) {
			throw new QuararixException(ExportErrorCode.FAIL_TO_CREATE_STORE_DIRECTORY, e);
		} catch (FileNotFoundException e) {
			throw new QuararixException(ExportErrorCode.FAIL_TO_UPLOAD_FILE, e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				logger.error(StringUtil.getStackTraceInfo(e));
			}
		}
	}

	public InputStream downloadFile(String directory, String downloadFile) {
		InputStream in = null;
		try {
			//先移动到根目录，防止从其他目录下载文件
			sftp.cd("/");
			sftp.cd(directory);
			in = sftp.get(downloadFile);
		} catch (Exception e) {
			logger.error(StringUtil.getStackTraceInfo(e));
		}
		return in;
	}
	
	public boolean existFile(String path) throws SftpException {
		boolean flag = false;
		try {
			if (sftp.stat(path) != null) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 切换当前目录，成功返回true，目录不存在或无法进入时返回false
	 */
	public boolean openDir(String directory) {
		try {
			sftp.cd(directory);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public void mkDir(String dirName) {
		// For "/out/a" the parts are "", "out" and "a"; empty parts from a leading or doubled
		// slash are skipped.
		String[] dirs = dirName.split("/");
		try {
			String now = sftp.pwd();
			sftp.cd("/");

			for (int i = 0; i < dirs.length; i++) {
				if (StringUtils.isNotEmpty(dirs[i])) {
					boolean flag = openDir(dirs[i]);

					// Only levels that cannot be entered are checked and created; a name over 255
					// UTF-8 bytes throws before mkdir.
					if (flag == false) {
						int length = 0;

						try {
							length = dirs[i].getBytes(Constants.ENCODING_UTF8).length;
						} catch (UnsupportedEncodingException e) {
							logger.error(StringUtil.getStackTraceInfo(e));
						}
						if (length > 255) {
							throw new QuararixException(ExportErrorCode.FOLDER_NAME_TOO_LONG_ERROR);
						}

						sftp.mkdir(dirs[i]);
						sftp.cd(dirs[i]);
					}
				}
			}
			// Restores the directory saved before the walk; a failure midway skips this and leaves
			// the channel wherever it stopped.
			sftp.cd(now);
		} catch (SftpException e) {
			throw new QuararixException(ExportErrorCode.FAIL_TO_CREATE_STORE_DIRECTORY, e);
		}
	}

	public boolean doLogout() {
		try {
			if (sftp.getSession().isConnected()) {
				sftp.getSession().disconnect();
			}
			return true;
		} catch (JSchException e) {
			logger.error(StringUtil.getStackTraceInfo(e));
			return false;
		}
	}

}
