/*
 * Shows a full-screen map centred on one coordinate, with a pin and a translucent circle for a
 * radius in metres, plus a button that swaps street and satellite tiles. The constructor inflates
 * the layout and sizes the window, then setupMap wires both buttons and calls showLocation.
 * showLocation builds the pin overlay and hands over to addCircleOverlay, which replaces the map's
 * overlays. The toggle handler reads the current zoom into zoomLevel and reapplies it after each
 * tile change.
 */
package app.alert.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

import org.osmdroid.views.MapView;

import utils.SatelliteTileSource;

public final class MapDialog extends Dialog {
   private boolean satelliteMode;
   private final double latitude;
   private final double longitude;
   private final float radius;
   private Overlay circleOverlay;
   private Overlay markerOverlay;
   /**
    * Holds the zoom only across a tile-source switch; onToggleClick assigns it before reading it,
    * so the 28.0 set in the constructor is never used.
    */
   private double zoomLevel;
   private final MapView mapView;
   private final ImageView toggleButton;

   public MapDialog(Context context, double latitude, double longitude, float radius) {
      super(context, R.style.CustomDialogTheme);
      this.latitude = latitude;
      this.longitude = longitude;
      this.radius = radius;
      this.zoomLevel = 28.0;
      this.setContentView(R.layout.map_dialog);
      View view = this.findViewById(R.id.fra_mov_mapview);
      this.mapView = (MapView) view;
      view = this.findViewById(R.id.iconMap);
      this.toggleButton = (ImageView) view;
      this.configureWindow();
      this.setupMap();
   }

   private final void showLocation(GeoPoint location, float circleRadius) {
      this.mapView.getController().setZoom(15.0);
      this.mapView.getController().setCenter(location);
      ArrayList<OverlayItem> items = new ArrayList<>();
      OverlayItem loc = new OverlayItem("", null, location);
      loc.setMarker(ContextCompat.getDrawable(this.getContext(), R.drawable.map_pin));
      items.add(loc);
      // Focus drawing is turned off so only the plain pin is drawn.
      ItemizedIconOverlay<OverlayItem> markers = new ItemizedIconOverlay<OverlayItem>(this.getContext(), items, null);
      markers.setDrawFocusedItem(false);
      this.markerOverlay = markers;
      this.addCircleOverlay(location, circleRadius);
   }

   private final void addCircleOverlay(GeoPoint location, float circleRadius) {
      this.circleOverlay = new CircleOverlay(location, circleRadius);
      List<Overlay> overlays = this.mapView.getOverlays();
      // Clearing first means each call leaves exactly these two overlays and drops any others;
      // adding the circle before the marker draws the pin on top of it.
      overlays.clear();
      overlays.add(this.circleOverlay);
      overlays.add(this.markerOverlay);
      this.mapView.invalidate();
   }

   private final void setupMap() {
      MapDialog dialog = this;
      ((AppCompatButton) this.findViewById(R.id.buttonCancel)).setOnClickListener(view -> onCancelClick(dialog, view));
      this.mapView.setZoomRounding(true);
      this.mapView.setMultiTouchControls(true);
      // This zoom is replaced by the 15.0 that showLocation sets right after, so the map opens at
      // 15.
      this.mapView.getController().setZoom(40.0);
      this.toggleButton.setOnClickListener(view -> onToggleClick(dialog, view));
      GeoPoint location = new GeoPoint(this.latitude, this.longitude);
      // The radius is rounded to whole metres before drawing, e.g. 12.6 becomes 13.0.
      this.showLocation(location, (float) Math.round(this.radius));
   }

   private static final void onCancelClick(MapDialog dialog, View view) {
      dialog.dismiss();
   }

   // Switches between the satellite and the street tile source, keeping the current zoom
   private static final void onToggleClick(MapDialog dialog, View view) {
      dialog.zoomLevel = dialog.mapView.getZoomLevelDouble();
      // The icon set afterwards shows the mode the next tap switches to: btn_map_calle while
      // satellite tiles are on, btn_map_satelite while street tiles are on.
      if (!dialog.satelliteMode) {
         dialog.satelliteMode = true;
         dialog.mapView.setTileSource(new SatelliteTileSource());
         dialog.mapView.getController().setZoom(dialog.zoomLevel);
         dialog.toggleButton.setImageResource(R.drawable.btn_map_calle);
      } else {
         dialog.satelliteMode = false;
         dialog.mapView.setTileSource(TileSourceFactory.MAPNIK);
         dialog.mapView.getController().setZoom(dialog.zoomLevel);
         dialog.toggleButton.setImageResource(R.drawable.btn_map_satelite);
      }
   }

   private final void configureWindow() {
      Window window = this.getWindow();
      if (window != null) {
         // The window is a null-checked full-screen, match-parent window, so the map fills the
         // display.
         window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
         window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         WindowManager.LayoutParams attributes = window.getAttributes();
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
         attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
         window.setAttributes(attributes);
      }
   }

   // Draws the accuracy radius as a translucent red circle around the location
   public final class CircleOverlay extends Overlay {
      private final GeoPoint center;
      private final float circleRadius;

      @Override
      public void draw(Canvas canvas, MapView mapv, boolean shadow) {
         Point point = new Point();
         mapv.getProjection().toPixels(this.center, point);
         // Flag 1 is Paint.ANTI_ALIAS_FLAG; alpha 50 of 255 keeps the red fill see-through over
         // the tiles.
         Paint paint = new Paint(1);
         paint.setColor(Color.argb(50, 255, 50, 50));
         // metersToPixels converts the radius at the current zoom on every draw, so the circle
         // grows and shrinks with zooming.
         canvas.drawCircle((float) point.x, (float) point.y, mapv.getProjection().metersToPixels(this.circleRadius), paint);
      }

      public CircleOverlay(GeoPoint coords, float circleRadius) {
         // As an inner class, it takes its context from the enclosing dialog, so it can only be
         // created through a MapDialog instance.
         super(MapDialog.this.getContext());
         this.center = coords;
         this.circleRadius = circleRadius;
      }
   }
}
