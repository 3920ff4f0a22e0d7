/*
 * Data-access contract for GeoMapArea records: create, read, update and delete by entity or id,
 * root and child-by-parent-id queries for the area tree, a query for areas that have a map, search
 * by name, and explicit commit and rollback.
 */
package quararix.chart.repository;

import java.util.List;

public interface IGeoMapAreaDAO {
    public GeoMapArea load(String id);
    public void update(GeoMapArea geoMapArea);
    public void delete(GeoMapArea geoMapArea);
    public void deleteById(String id);
    public String save(GeoMapArea geoMapArea);
    public List<GeoMapArea> getRoots();
    public GeoMapArea getDetails(String id);
    public List<GeoMapArea> getHasMapMapAreas();
    public List<GeoMapArea> getChildMapAreas(String parentid);
    public void doCommit();
    public void doRollBack();
    public List<GeoMapArea> searchAllByCondition(String name);
}
