/*
 * Builds the first scene by running GameSetup.init, then loading Assets, then returning a
 * LogoScreen.
 */
package com.fenrivio.game1110;

import game.engine.GameActivity;
import game.engine.Screen;

public class Game extends GameActivity {

    @Override
    public final Screen createFirstScene() {
        GameSetup.init();
        Assets.getInstance().load();
        return new LogoScreen();
    }
}
