/*
 * Generic alerter carrying info of type T and a comparable value V, with settable minimum and
 * maximum.
 */
package quararix.alert;

public interface IAlerter<T, V extends Comparable<V>> {
	T getAlertInfo();

	void setAlertInfo(T val);

	V getValue();

	boolean setValue(V val);

	void doAlert();

	void setMaxValue(V val);

	void setMinValue(V val);
}
