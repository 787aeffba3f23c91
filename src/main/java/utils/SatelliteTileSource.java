/*
 * Wraps osmdroid's USGS satellite source: the zoom range and tile size are copied from it, and
 * every tile URL is requested from it.
 */
package utils;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

/** The satellite map layer: osmdroid's own satellite tile source under this layer's name. */
public class SatelliteTileSource extends OnlineTileSourceBase {
    private static final OnlineTileSourceBase SATELLITE = TileSourceFactory.USGS_SAT;

    public SatelliteTileSource() {
        // No base URLs are passed, because tile URLs never come from this class's own base list.
        super("Satellite", SATELLITE.getMinimumZoomLevel(), SATELLITE.getMaximumZoomLevel(),
                SATELLITE.getTileSizePixels(), "", new String[0]);
    }

    @Override
    public String getTileURLString(long mapTileIndex) {
        return SATELLITE.getTileURLString(mapTileIndex);
    }
}
