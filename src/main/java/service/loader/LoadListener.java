package service.loader;

/**
 * Each loader reports its own step number: 1 for modules, 2 for settings, 3 for geofences.
 */
public interface LoadListener {

    /**
     * Se invoca al completar cada paso
     * @param step numero del paso completado
     */
    void onStep(int step);

    /**
     * En caso de un error-
     */
    void onError();
}
