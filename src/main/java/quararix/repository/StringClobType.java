/*
 * Maps string values, or InputStream values encoded to Base64 text, to CLOB columns for Hibernate,
 * choosing the read and write path from the database type that the DAO module singleton reports on
 * every call. Reads on the two GBASE types use a plain getString; every other type uses the parent
 * class. On Oracle, unless the dao.oracle12c setting is true, a writable CLOB locator is taken
 * from the scratch table t_emptyclob, filled, then bound. Sybase and the remaining types bind a
 * character stream whose length is computed from the Base64 size.
 */
package quararix.repository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.apache.commons.codec.binary.Base64InputStream;
import org.hibernate.HibernateException;

import quararix.QuararixException;
import quararix.framework.IFrameworkConfiguration;
import quararix.util.CommonErrorCode;
import quararix.util.DBType;

public class StringClobType extends org.hibernate.type.StringClobType {
	private static final long serialVersionUID = 1L;

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
		IRepository cfg = getDAOModule().getRepository();
		DBType dbType = cfg.getDatabaseType();
		switch (dbType) {
			case GBASE8T : //对于南大通用Gbase 8t数据库 不调用hibernate原生方法直接获取数据
			case GBASE8S_V84 :
				return rs.getString(names[0]);
			default:
				return super.nullSafeGet(rs, names, owner);
	    }
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		IRepository cfg = getDAOModule().getRepository();
		DBType dbType = cfg.getDatabaseType();
		String dbTypeName = dbType.name();
		// Blanking the name sends Oracle with dao.oracle12c=true to the default case, so it binds
		// a character stream instead of using the t_emptyclob locator.
		if (("ORACLE".equals(dbTypeName) || "ORACLE_OCI".equals(dbTypeName)) && isOracle12c()) {
			dbTypeName = "";
		}
		switch (dbTypeName) {
			case "ORACLE" :
			case "ORACLE_OCI" : {
				IDAOModule daoModule = getDAOModule();
				// The return value is not kept; the call is made for its effect before the
				// statement's connection is used.
				daoModule.currentSessionWithTransaction();
				if (value == null) {
					st.setNull(index, sqlTypes()[0]);
					return;
				}
				boolean autoCommit = false;
				Clob clob = null;
				ResultSet rs = null;
				Statement stat = null;
				try {
					// Auto-commit is turned off so the row locked by "for update" and its locator
					// stay inside one transaction; the finally block commits and restores it only
					// if it had been on.
					autoCommit = st.getConnection().getAutoCommit();
					if (autoCommit) {
						st.getConnection().setAutoCommit(false);
					}
					stat = st.getConnection().createStatement();
					// Clearing the table first leaves exactly the one freshly inserted empty_clob
					// row, which rs.next() then assumes exists.
					stat.executeUpdate("delete from t_emptyclob");
					stat.executeUpdate("insert into t_emptyclob values(empty_clob())");
					rs = stat.executeQuery("select c_clob from t_emptyclob for update");
					rs.next();
					clob = rs.getClob(1);
				} finally {
					if (rs != null) {
						rs.close();
					}
					if (stat != null) {
						stat.close();
					}
					if (autoCommit) {
						st.getConnection().commit();
						st.getConnection().setAutoCommit(true);
					}
				}
				try {
					// getCharacterOutputStream is looked up on the driver's runtime class by
					// reflection; every reflective and IO failure below is rethrown as
					// SQLException.
					Method method = clob.getClass().getMethod("getCharacterOutputStream");
					Writer writer = (Writer)method.invoke(clob);
					if (value instanceof InputStream) {
						// Passing true selects encoding, and the huge line length with an empty
						// separator yields one unbroken Base64 line.
						InputStream bin = new Base64InputStream((InputStream)value, true, Integer.MAX_VALUE, "".getBytes());//最大长度设置成Integer的最大值，省去每行76字符加一个\r\n符号的问题，再处理器过滤多余字符串
						InputStream in = new InputStream() {
							@Override
							public int read() throws IOException {
								return bin.read();
							}

							@Override
							public int read(byte[] b, int off, int len) throws IOException{
								int readed;
								// Reads that return 0 are retried, so the reader gets only a
								// positive count or -1 at end of stream.
								do {
									readed = bin.read(b, off, len);
								} while (readed == 0);
								return readed;
							}

							@Override
							public void close() throws IOException {
								bin.close();
							}

						};
						Reader reader = new InputStreamReader(in);
						// Text is copied in 4096-char chunks until read returns -1.
						char[] b = new char[4096];
						int readed = reader.read(b);
						while (readed >= 0) {
							writer.write(b, 0, readed);
							readed = reader.read(b);
						}
					} else {
						writer.write(value.toString());
					}
					writer.flush();
					writer.close();
				} catch (SecurityException e) {
					throw new SQLException(e);
				} catch (NoSuchMethodException e) {
					throw new SQLException(e);
				} catch (IllegalArgumentException e) {
					throw new SQLException(e);
				} catch (IllegalAccessException e) {
					throw new SQLException(e);
				} catch (InvocationTargetException e) {
					throw new SQLException(e);
				} catch (IOException e) {
					throw new SQLException(e);
				}

				// The locator is bound only after the writer has been flushed and closed.
				st.setClob(index, clob);
				break;
			}
			case "SYBASE" : {
				if (value == null) {
					// Sybase nulls are bound as LONGVARCHAR rather than the parent's
					// sqlTypes()[0].
					st.setNull(index, Types.LONGVARCHAR);
					return;
				}
				try {
					if (value instanceof InputStream) {
						// The whole value is read before wrapping and its size turned into the Base64
						// length. For example, 10 bytes gives ((10 + 2) / 3) * 4 = 16 chars.
						byte[] bytes = ((InputStream)value).readAllBytes();
						InputStream bin = new Base64InputStream(new ByteArrayInputStream(bytes), true, Integer.MAX_VALUE, "".getBytes());//最大长度设置成Integer的最大值，省去每行76字符加一个\r\n符号的问题，再处理器过滤多余字符串
						InputStream in = new InputStream() {
							@Override
							public int read() throws IOException {
								return bin.read();
							}

							@Override
							public int read(byte[] b, int off, int len) throws IOException{
								int readed;
								do {
									readed = bin.read(b, off, len);
								} while (readed == 0);
								return readed;
							}

							@Override
							public void close() throws IOException {
								bin.close();
							}

						};
						Reader reader = new InputStreamReader(in);
						st.setCharacterStream(index, reader, ((bytes.length + 2) / 3) * 4);
					} else {
						// Values that are not streams, such as Strings, go through the parent's
						// binding.
						super.nullSafeSet(st, value, index);
					}
				} catch (IOException e) {
					// Here IOExceptions become QuararixException with SQL_ERROR, while the Oracle
					// path wraps them in SQLException.
					throw new QuararixException(CommonErrorCode.SQL_ERROR, e);
				}
				break;
			}
			case "GAUSS200": //高斯类型当value为null时直接设置为空，否则按默认方式处理
				if (value == null) {
					st.setNull(index, Types.VARCHAR);//GAUSS200
					return;
				}
			// A non-null GAUSS200 value falls through into this default case.
			default: {
				try {
					if (value instanceof InputStream) {
						byte[] bytes = ((InputStream)value).readAllBytes();
						InputStream bin = new Base64InputStream(new ByteArrayInputStream(bytes), true, Integer.MAX_VALUE, "".getBytes());//最大长度设置成Integer的最大值，省去每行76字符加一个\r\n符号的问题，再处理器过滤多余字符串
						InputStream in = new InputStream() {
							@Override
							public int read() throws IOException {
								return bin.read();
							}

							@Override
							public int read(byte[] b, int off, int len) throws IOException{
								int readed;
								do {
									readed = bin.read(b, off, len);
								} while (readed == 0);
								return readed;
							}

							@Override
							public void close() throws IOException {
								bin.close();
							}

						};
						Reader reader = null;
						if (isOracle12c()) {//Oracle12c直接读取Base64流
							reader = new InputStreamReader(bin);
						} else {
							reader = new InputStreamReader(in);
						}
						st.setCharacterStream(index, reader, ((bytes.length + 2) / 3) * 4);
					} else {
						super.nullSafeSet(st, value, index);
					}
				} catch (IOException e) {
					throw new QuararixException(CommonErrorCode.SQL_ERROR, e);
				}
				break;
			}
		}
	}

	/**
	 * Loads DAOModule by class name and calls its static getInstance each time; any failure is
	 * rethrown as CONNECT_TO_REPOSITORY_FAIL.
	 */
	private IDAOModule getDAOModule() {
		//通过反射调用getInstance获取DAOModule实例
		try {
			Class<?> clz = Class.forName("quararix.repository.DAOModule");
			return (IDAOModule) clz.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new QuararixException(DAOErrorCode.CONNECT_TO_REPOSITORY_FAIL, e);
		}
	}

	/**
	 * 判断是不是oracle12c数据库
	 */
	private boolean isOracle12c() {
		// True only if dao.oracle12c, once trimmed, equals "true" ignoring case; for example "
		// TRUE " gives true, while a missing key or "yes" gives false.
		boolean isOracle12c = false;
		IFrameworkConfiguration config = getDAOModule().getFramework().getFrameworkConfiguraion();
		String oracle12c = config.getConfig("dao.oracle12c");
		if (oracle12c != null && "true".equalsIgnoreCase(oracle12c.trim())) {
			isOracle12c = true;
		} else {
			isOracle12c = false;
		}
		return isOracle12c;
	}
}
