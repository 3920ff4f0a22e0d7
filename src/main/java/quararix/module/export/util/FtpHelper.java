/*
 * Wraps a Commons Net FTPClient that connects and logs in as soon as the helper is built, then
 * uploads, downloads, checks paths and builds directory trees on that server. Every method shares
 * the client and localCharset: localCharset becomes UTF-8 once the server accepts OPTS UTF8, and
 * each remote name is encoded in it and re-read as ISO-8859-1 before it is sent. uploadFile and
 * downloadFile call initFtpClient first, which reconnects if the last session was closed.
 * createDirecroty leaves the working directory at the target path, so the plain file names used
 * afterwards resolve there.
 */
package quararix.module.export.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.util.StringUtil;

public class FtpHelper {
	private String hostname;
	private Integer port = 21;
	private String username;
	private String password;
	private FTPClient ftpClient = null;
	private boolean loginStatus;
	/**
	 * Starts as GBK and is replaced by UTF-8 in initFtpClient when the server answers OPTS UTF8
	 * positively; it sets the control encoding and the byte form of remote names.
	 */
	private String localCharset = "GBK";
	private String serverCharset = "ISO-8859-1";
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Parses the host and an optional port, then connects at once; a null or empty address throws
	 * before any network call.
	 */
	public FtpHelper(String address, String username, String password) throws Exception {
		if (!StringUtil.isNullOrEmpty(address)) {
			address = address.toLowerCase().replace("ftp://", "");
			String[] spilt = address.split(":");
			if (spilt.length == 2) {
				this.hostname = spilt[0];
				this.port = Integer.parseInt(spilt[1]);
			} else {
				this.hostname = address;
			}
			this.username = username;
			this.password = password;
			initFtpClient();
		} else {
			throw new QuararixException(ExportErrorCode.OFFLINE_FILE_LOCATION_ADDRESS_COULD_NOT_BE_NULL);
		}
	}

	private void initFtpClient() throws QuararixException {
		// Lets uploadFile and downloadFile reuse a live session, and builds a new client only
		// after the previous one was disconnected.
		if (ftpClient != null && ftpClient.isConnected()) {
			return;
		}
		ftpClient = new FTPClient();

		logger.debug("connecting...ftp server:" + hostname + ":" + port);
		try {
			ftpClient.connect(hostname, port); // 连接ftp服务器
			loginStatus = ftpClient.login(username, password);
			if (!loginStatus) {
				throw new IOException("failed to connect to ftp server " + hostname);
			}
			if (FTPReply.isPositiveCompletion(ftpClient.sendCommand("OPTS UTF8", "ON"))) {
				localCharset = "UTF-8";
			}
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.setControlEncoding(localCharset);
			ftpClient.enterLocalPassiveMode();
			logger.debug("connect status...ftp server:" + hostname + ":" + port + "..." + loginStatus);
		} catch (Exception e) {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ioe) {
					logger.error(ioe.getMessage(), ioe);
				}
			}
			throw new QuararixException(ExportErrorCode.FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER, e);
		}
	}

	public boolean getLoginStatus() {
		try {
			return (loginStatus && ftpClient.isConnected());
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean uploadFile(String pathname, String fileName, File originfile) {
		boolean flag = false;
		InputStream inputStream = null;
		try {
			logger.debug("begin upload file " + originfile.getAbsolutePath());
			inputStream = new FileInputStream(originfile);
			initFtpClient();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			if (!StringUtil.isNullOrEmpty(pathname) && !pathname.equals("/")) {
				createDirecroty(pathname);// 创建多级目录存放地址
				ftpClient.changeWorkingDirectory(pathname);
			}
			// Re-reads the name's localCharset bytes as ISO-8859-1, one char per byte, the same
			// conversion this class applies to directory names and paths.
			fileName = new String(fileName.getBytes(localCharset), serverCharset);
			if (!ftpClient.storeFile(fileName, inputStream)) {
				throw new IOException(ftpClient.getReplyString());
			}
			inputStream.close();
			// Each upload ends its session here and again in finally, so a later call relies on
			// initFtpClient to reconnect.
			ftpClient.logout();
			flag = true;
			logger.debug("upload file sucessfully");
		} catch (Exception e) {
			logger.debug("upload file fail" + e.getMessage());
			// Success returns true; every failure, including a refused store, surfaces as this
			// exception with the cause's message as detail, never as false.
			throw new QuararixException(ExportErrorCode.FAIL_TO_UPLOAD_FILE, e).setDetail(e.getMessage());
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.error(StringUtil.getStackTraceInfo(e));
				}
			}
		}
		return flag;
	}

	public boolean changeWorkingDirectory(String directory) {
		boolean flag = true;
		try {
			flag = ftpClient.changeWorkingDirectory(directory);
		} catch (IOException ioe) {
			logger.error(ioe.getMessage(), ioe);
		}
		return flag;
	}

	/**
	 * 创建多层路径文件，如果有ftp服务器已存在该文件，则不创建，如果无，则创建
	 * 
	 * @param remote 远程服务器文件绝对路径
	 * @return 目录创建是否成功
	 * @throws IOException
	 */
	public boolean createDirecroty(String remote) throws IOException {
		boolean success = true;
		// The trailing slash gives the loop below an end index for the last segment; an empty
		// remote gives "/" and nothing is done.
		String directory = remote + "/";
		// 如果远程目录不存在，则递归创建远程服务器目录
		if (!directory.equalsIgnoreCase("/") && !changeWorkingDirectory(new String(directory))) {
			int start = 0;
			int end = 0;
			if (directory.startsWith("/")) {
				start = 1;
			} else {
				start = 0;
			}
			// For remote "/a/b" the directory is "/a/b/": start 1 and end 2 give "a", then start 3
			// and end 4 give "b", then start 5 finds no slash, end is -1 and the loop stops.
			end = directory.indexOf("/", start);
			String path = "";
			String paths = "";
			do {
				String subDirectory = new String(remote.substring(start, end).getBytes(localCharset), serverCharset);
				path = path + "/" + subDirectory;
				// Whether the segment existed, was created or could not be created, the walk
				// changes into it, so the working directory ends at the target when each step
				// succeeds.
				if (!existPath(path)) {
					if (makeDirectory(subDirectory)) {
						changeWorkingDirectory(subDirectory);
					} else {
						changeWorkingDirectory(subDirectory);
					}
				} else {
					changeWorkingDirectory(subDirectory);
				}

				paths = paths + "/" + subDirectory;
				start = end + 1;
				end = directory.indexOf("/", start);
			} while (end > start);
		}
		return success;
	}

	/**
	 * 验证是否存在FTP服务器是否存在指定文件
	 * 
	 * @param path FTP目录
	 * @param fileName FTP文件名
	 * @return
	 * @throws IOException
	 */
	public boolean existFile(String path, String fileName) throws IOException {
		// 以字符串'/'字符开头，则去掉
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		ftpClient.enterLocalPassiveMode();
		String codePath = new String(path.getBytes(localCharset), serverCharset);
		
		// 列出指定FTP目录下的文件，查找同名文件
		FTPFile[] ftpFileArr = ftpClient.listFiles(codePath);
		for (int i = 0; i < ftpFileArr.length; i++) {
			// Matches names exactly and case-sensitively, unlike downloadFile, which ignores case.
			if (ftpFileArr[i].getName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证是否存在FTP服务器指定文件夹
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public boolean existPath(String path) throws IOException {
		// 以字符串'/'字符开头，则去掉
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		boolean flag = false;
		ftpClient.enterLocalPassiveMode();
		String codePath = new String(path.getBytes(localCharset), serverCharset);
		FTPFile[] ftpFileArr = ftpClient.listFiles(codePath);
		if (ftpFileArr.length > 0) {
			flag = true;
		}
		return flag;
	}

	public boolean makeDirectory(String dir) {
		try {
			// Reverses the ISO-8859-1 conversion to recover the name and measures it in UTF-8
			// bytes; more than 255 throws before any request.
			String subDirectory = new String(dir.getBytes(serverCharset), localCharset);
			int length = subDirectory.getBytes("UTF-8").length;
			if (length > 255) {
				throw new QuararixException(ExportErrorCode.FOLDER_NAME_TOO_LONG_ERROR);
			}
		} catch (UnsupportedEncodingException ex) {
			logger.error(StringUtil.getStackTraceInfo(ex));
		}
		boolean flag = true;
		try {
			flag = ftpClient.makeDirectory(dir);
		} catch (Exception e) {
			logger.error(StringUtil.getStackTraceInfo(e));
		}
		return flag;
	}

	public InputStream downloadFile(String pathname, String filename) throws IOException {
		InputStream input = null;
		initFtpClient();
		ftpClient.enterLocalPassiveMode();
		if (!StringUtil.isNullOrEmpty(pathname) && !pathname.equals("/")) {
			// Moves into pathname, creating any missing levels, so the listing below is of that
			// directory.
			createDirecroty(pathname);
		}
		FTPFile[] ftpFiles = ftpClient.listFiles();
		for (FTPFile file : ftpFiles) {
			// Fetches the first name that matches without regard to case; with no match the method
			// returns null.
			if (filename.equalsIgnoreCase(file.getName())) {
				String encodeName = new String(file.getName().getBytes(localCharset), serverCharset);
				input = ftpClient.retrieveFileStream(encodeName);
				break;
			}
		}
		return input;
	}

	/**
	 * 退出登录
	 * 
	 * @return
	 **/
	public boolean doLogout() {
		try {
			if (ftpClient.isConnected()) {
				ftpClient.logout();
				ftpClient.disconnect();
			}
			return true;
		} catch (IOException e) {
			logger.error(StringUtil.getStackTraceInfo(e));
			return false;
		}
	}
}
