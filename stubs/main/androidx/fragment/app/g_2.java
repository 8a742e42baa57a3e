// Stand-in for outside code under a name that no package serves: the target that a StatusReceiver
// of another kind than 0 hands its broadcasts on to.
package androidx.fragment.app;

public interface g_2 {
    void h();
}
