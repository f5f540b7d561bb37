package org.lanrotra.bear;

import org.junit.Test;

/**
 * The game's start: Robolectric launches AppActivity with MyApplication from the manifest, then
 * the engine makes the first call the game's Lua makes at boot, AppActivity.gameInitCallBack(),
 * against the activity server replacement. Prints each call Lua receives.
 * Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class GameStart extends GameRun {
    @Test
    public void start() {
        onGl(AppActivity::gameInitCallBack);
        // until Lua has received nothing new for a second: the two init threads ask the server
        long[] quiet = {0, System.currentTimeMillis()};
        settleUntil(() -> {
            if (lua().size() != quiet[0]) {
                quiet[0] = lua().size();
                quiet[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quiet[1] > 1000;
        });
        // Prints only. Nothing is asserted.
        lua().forEach(call -> System.out.println("Lua <- " + call));
    }
}
