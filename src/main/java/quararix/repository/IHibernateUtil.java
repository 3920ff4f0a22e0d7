package quararix.repository;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

public interface IHibernateUtil
{

	/**
	 * Whether the current transaction is active.
	 * 
	 * @return true if a transaction is active
	 */
	public boolean isTransactionActive();

	/**
	 * Open a new session and begin a new transaction when need.
	 * 
	 * @return session
	 * @throws HibernateException
	 */
	public Session currentSession() throws HibernateException;

	/**
	 * <p>
	 * Open a new session and begin a new transaction when need. check the
	 * session, and open a new session if it doesn't exist, but when open a new
	 * session, startTransaction needs invoke later.</p>
	 * 
	 * @return session
	 * @throws HibernateException
	 */
	public Session currentSessionWithTransaction() throws HibernateException;

	/**
	 * Paired with closeStickSession and rollbackStickSession, which end a session opened by this
	 * method.
	 */
	public Session currentStickSession() throws HibernateException;

	/**
	 * Close the session.
	 * 
	 * @throws HibernateException
	 */
	public void closeStickSession();

	/**
	 * Rollback the current transaction if it is active and close the session.
	 * 
	 * @throws HibernateException
	 */
	public void rollbackStickSession();

	public void destroy() throws HibernateException;

	public void destroyAndBlock() throws HibernateException;

	public void destroyAndClearCFG() throws HibernateException;

	public void destroyAndAddClass() throws HibernateException;

	/**
	 * Rollback the current transaction if it is active and close the session.
	 * 
	 * @throws HibernateException
	 */
	public void rollbackSession();

	/**
	 * Close the session.
	 * 
	 * @throws HibernateException
	 */
	public void closeSession() throws HibernateException;

	/**
	 * Get the hibernate configuration that is used to create session.
	 * 
	 * @return
	 */
	public AnnotationConfiguration getCfg();
	
    public SessionFactory getSessionFactory();

    public void buildSessionFactory();
    
	/**
	 * 添加POJO类
	 * @param pojoClass 类
	 */
	public void addPOJOClass(Class pojoClass);
	
	public List<Class<?>> getAnnotationClasses();
	
	public void flush();

	public boolean isOpen();

	/**
	 * Listeners run after a session closes, through
	 * IAfterHBNSessionCloseListener.onSessionCloseEnd.
	 */
	public void registerAfterSessionCloseListeners(
			IAfterHBNSessionCloseListener listener);
}
