/*
 * Tests whether it handles a given classes string and gathers the resources a category resource
 * references.
 */
package quararix.freequery.client.common;

import java.util.Set;

import quararix.metadata.assist.CategoryResource;

public interface IReferencedResourcesHandler {
    public boolean accept(String classes);

    public Set<String> getReferencedResources(CategoryResource child);
}
