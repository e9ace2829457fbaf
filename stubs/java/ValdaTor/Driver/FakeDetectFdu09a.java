package ValdaTor.Driver;

/**
 * Stand-in for the reader vendor's native fake-finger detection of the FDU09A reader, whose
 * library can't be had. Like the FDU08 stand-in it extends, it never initializes.
 */
public class FakeDetectFdu09a extends FakeDetectFdu08 {
}
