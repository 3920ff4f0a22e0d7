/*
 * Exposes a resource's creation and last-modified timestamps as java.util.Date values.
 */
package quararix.repository;

import java.util.Date;

public interface IResourceDate {
	Date getCreatedDate();

	Date getLastModifiedDate();
}
