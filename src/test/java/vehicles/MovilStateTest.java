package vehicles;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;
import com.renvatro.android.smartpanicsNG.domain.awcc.MovilesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The vehicle state rule of "My vehicles": moving, stopped, or old when the fix is past tiempogps. */
@RunWith(RobolectricTestRunner.class)
public class MovilStateTest {

    private Movil parse(long fixMinutesAgo, int speed) {
        String fix = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)
                .format(new Date(System.currentTimeMillis() - fixMinutesAgo * 60000));
        String json = "{\"rows\":[{\"movilId\":801,\"nombre\":\"Auto\",\"velocidad\":" + speed
                + ",\"rawFechaHora\":\"" + fix + "\"}]}";
        return new Gson().fromJson(json, MovilesResponse.class).getRows().get(0);
    }

    @Test
    public void recentFixWithSpeedIsMoving() {
        Movil movil = parse(5, 40);
        movil.calculateState(60, 30);
        assertEquals(Movil.MOVING, movil.getState());
    }

    @Test
    public void fixOlderThanGpsTimeIsOld() {
        Movil movil = parse(90, 0);
        movil.calculateState(60, 30);
        assertEquals(Movil.OLD, movil.getState());
    }
}
