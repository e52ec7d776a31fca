// Stand-in for the Unity engine's UnityPlayer: the engine is not here, so each message the game
// would receive is printed to the console instead.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
