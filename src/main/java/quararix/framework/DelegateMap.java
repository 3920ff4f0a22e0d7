/*
 * Layers a LinkedHashMap of new entries over a wrapped map, so reads see both and writes land in
 * the new layer. Lookups and the snapshot views prefer the new layer, while remove and clear act
 * on both layers. getNewMap exposes the entries written after wrapping.
 */
package quararix.framework;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class DelegateMap<K, V> implements Map<K, V> {
	private Map<K, V> map;
	private Map<K, V> newMap = new LinkedHashMap<K, V>();

	DelegateMap(Map<K, V> map) {
		this.map = map;
	}

	public Map<K, V> getNewMap() {
		return this.newMap;
	}

	public int size() {
		// Counts the merged key set, so a key present in both layers counts once.
		return keySet().size();
	}

	public boolean isEmpty() {
		return map.isEmpty() && newMap.isEmpty();
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key) || newMap.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value) || newMap.containsValue(value);
	}

	public V get(Object key) {
		// A key whose new-layer value is null falls through to the wrapped map.
		V v = newMap.get(key);
		if (v == null) {
			v = map.get(key);
		}

		return v;
	}

	public V put(K key, V value) {
		// Returns the value previously visible for the key: the new layer's old value, otherwise
		// the wrapped map's. The wrapped map itself is left unchanged.
		V v = newMap.put(key, value);
		if (v == null) {
			v = map.get(key);
		}
		return v;
	}

	public V remove(Object key) {
		V v = newMap.remove(key);
		V old = map.remove(key);
		if (v == null) {
			v = old;
		}
		return v;
	}

	public void putAll(Map<? extends K, ? extends V> m) {
		newMap.putAll(m);
	}

	public void clear() {
		newMap.clear();
		map.clear();
	}

	public Set<K> keySet() {
		// Copies the wrapped map, then overlays the new layer, so new values win for shared keys;
		// the returned views are detached snapshots.
		LinkedHashMap<K, V> m = new LinkedHashMap<K, V>(map);
		m.putAll(newMap);
		return m.keySet();
	}

	public Collection<V> values() {
		LinkedHashMap<K, V> m = new LinkedHashMap<K, V>(map);
		m.putAll(newMap);
		return m.values();
	}

	public Set<Map.Entry<K, V>> entrySet() {
		LinkedHashMap<K, V> m = new LinkedHashMap<K, V>(map);
		m.putAll(newMap);
		return m.entrySet();
	}
}
