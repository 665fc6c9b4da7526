/*
 * Checks Util.getAngle for targets straight right and left of the start.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.qc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    @Test
    public void angleOfTargetRightOfStartIsWithinOneTurn() {
        // Right gives -270 and left gives -90.
        assertEquals(-270.0, Util.getAngle(0, 0, 10, 0), 1e-9);
        assertEquals(-90.0, Util.getAngle(0, 0, -10, 0), 1e-9);
    }
}
