/*
 * Hibernate user type that maps a Boolean property onto a single integer column. nullSafeSet
 * writes 1, 0 or SQL NULL, and nullSafeGet maps any non-zero value to true.
 */
package quararix.repository;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type that keeps a boolean in an integer column: 1 for true, 0 for false. A null column
 * reads as false.
 */
public class BooleanType implements UserType {
	/**
	 * A single INTEGER column is used for every property mapped with this type.
	 */
	private static final int[] SQL_TYPES = { Types.INTEGER };

	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	public Class returnedClass() {
		return Boolean.class;
	}

	public boolean equals(Object x, Object y) throws HibernateException {
		// Two nulls count as equal; null never equals a non-null value.
		return x == null ? y == null : x.equals(y);
	}

	public int hashCode(Object x) throws HibernateException {
		return x == null ? 0 : x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
		// ResultSet.getInt returns 0 for SQL NULL, so this never returns null. A stored 2 also
		// reads as true.
		return Boolean.valueOf(rs.getInt(names[0]) != 0);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		if (value == null) {
			st.setNull(index, Types.INTEGER);
		} else {
			st.setInt(index, ((Boolean) value).booleanValue() ? 1 : 0);
		}
	}

	public Object deepCopy(Object value) throws HibernateException {
		// Boolean is immutable, so the same instance can serve as the copy, the cached form and
		// the merge result.
		return value;
	}

	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) throws HibernateException {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return original;
	}
}
