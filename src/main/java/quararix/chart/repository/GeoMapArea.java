package quararix.chart.repository;

/**
 * An area of a geographic map, stored through IGeoMapAreaDAO.
 */
public class GeoMapArea {
}
