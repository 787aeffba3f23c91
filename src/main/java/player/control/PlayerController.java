package player.control;

import config.PlayerConfig;

import playback.PlayerEngine;
import playback.PlayerEvents;

public class PlayerController {

    private PlayerEngine player;

    /**
     *
     * @param config Configuracion del Player
     * @param listener Listener para escuchar al player.
     */
    public PlayerController(PlayerConfig config, PlayerEvents.Listener listener){
        player = new PlayerEngine(config, listener);
    }

    /**
     * Detiene y libera el player
     */
    public void release(){
        // The engine is created in the constructor, so this null check only covers a failed or
        // absent construction; stop runs before release so playback halts first.
        if (player != null){
            player.stop();
            player.release();
        }
    }

    /**
     * Detiene la reproduccion
     */
    public void stop(){
        if (player != null){
            player.stop();
        }
    }

    /**
     * Forwards the level unchanged; any range check is left to the engine.
     */
    public void setVolume(float level){
        if(player != null){
            player.setVolume(level);
        }
    }
}
