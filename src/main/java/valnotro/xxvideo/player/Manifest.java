/*
 * Holds the app's custom permission name as a string constant.
 */
package valnotro.xxvideo.player;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "valnotro.xxvideo.player.permission.C2D_MESSAGE";
  }
}
