package quararix.module.export;

import java.io.IOException;
import java.io.OutputStream;

import quararix.net.sf.json.JSONObject;
import quararix.util.ExportType;

public interface IExporter {
    public ExportType getExportType();

    public String getContentType();

    public String getExtension();

    /**
     * Writes the resource, rendered with the options, to out and lets IOException reach the
     * caller. getContentType and getExtension describe this output.
     */
    public void export(String resourceId, JSONObject options, OutputStream out) throws IOException;
}
