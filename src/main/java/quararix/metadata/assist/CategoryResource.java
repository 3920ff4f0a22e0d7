package quararix.metadata.assist;

import java.io.Serializable;

/**
 * A category of resources that metadata searches are grouped and filtered by.
 */
public class CategoryResource implements Serializable {
    private static final long serialVersionUID = 1L;
}
