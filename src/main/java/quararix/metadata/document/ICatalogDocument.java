package quararix.metadata.document;

import java.util.List;

import quararix.index.IDocument;
import quararix.metadata.assist.CategoryResource;

/**
 * Index document of a catalog element.
 */
public interface ICatalogDocument extends IDocument {
    List<CategoryResource> getExtResList();
}
