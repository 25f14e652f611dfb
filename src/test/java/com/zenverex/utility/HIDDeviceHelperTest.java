/*
 * Robolectric unit tests of HIDDeviceHelper's static judging: isZenverexController sets the model
 * from vendor/product pairs or name tags and consults the third-party list, KeyConvUtil maps key
 * code strings, and the running record counts repeated IDs.
 */
package com.zenverex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenverex.entity.HIDDeviceInfo;
import com.zenverex.utility.HIDDeviceHelper.KeyConvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Judging controllers, key conversion and the record of running services. */
@RunWith(RobolectricTestRunner.class)
public class HIDDeviceHelperTest {

    /**
     * Sets only name, vendor and product; the event flags stay false.
     */
    private static HIDDeviceInfo device(String name, int vendor, int product) {
        HIDDeviceInfo info = new HIDDeviceInfo();
        info.setDeviceName(name);
        info.setVender(vendor);
        info.setPid(product);
        return info;
    }

    /**
     * Asserts that the device is judged a controller and returns the model that judging set on it.
     */
    private static int judgedModel(HIDDeviceInfo info) {
        assertTrue(HIDDeviceHelper.isZenverexController(info));
        return info.getModel();
    }

    @Test
    public void vendorProductPairsGiveTheModelAndTheFirstMatchWins() {
        // 0x05ac:0x055a is a listed pair for model 3.
        assertEquals(3, judgedModel(device("pad", 0x05ac, 0x055a)));
        // 0xffff:0x046e is listed for model 2 and again for model 3
        assertEquals(2, judgedModel(device("pad", 0xffff, 0x046e)));
    }

    @Test
    public void nameTagsGiveTheModel() {
        // Name tags match despite case and a hyphen or space; a name holding both g3 and g2 is
        // judged model 2.
        assertEquals(3, judgedModel(device("GameSir-G3", 0, 0)));
        assertEquals(2, judgedModel(device("gamesir g3 g2", 0, 0)));
        assertEquals(11, judgedModel(device("gamesir-c1", 0, 0)));
        // A gamesir name with no model tag counts as a controller but keeps the model already set.
        HIDDeviceInfo untagged = device("gamesir pad", 0, 0);
        untagged.setModel(7);
        assertEquals(7, judgedModel(untagged));
    }

    @Test
    public void thirdPartyListMatchesByHexVidOrExactName() {
        HIDDeviceHelper.setThirdList("[{\"vid\":\"054c\",\"driveName\":\"Wireless Controller\"}]");
        // vid is hex text, so "054c" matches vendor 0x054c whatever the product.
        assertTrue(HIDDeviceHelper.isZenverexController(device("pad", 0x054c, 0x09cc)));
        assertTrue(HIDDeviceHelper.isZenverexController(device("Wireless Controller", 0x1234, 1)));
        // driveName must equal the whole name; a longer name fails.
        assertFalse(HIDDeviceHelper.isZenverexController(device("Wireless Controller 2", 0x1234, 1)));

        // An entry without driveName fails for other vendors, and an unparsable vid or a non-JSON
        // list matches nothing rather than throwing.
        HIDDeviceHelper.setThirdList("[{\"vid\":\"054c\"}]");
        assertFalse(HIDDeviceHelper.is3rdController(device("pad", 0x1234, 1)));
        HIDDeviceHelper.setThirdList("[{\"vid\":\"zz\",\"driveName\":\"x\"}]");
        assertFalse(HIDDeviceHelper.is3rdController(device("pad", 0x054c, 1)));
        HIDDeviceHelper.setThirdList("not json");
        assertFalse(HIDDeviceHelper.is3rdController(device("pad", 0x054c, 1)));
    }

    @Test
    public void keyCodesConvertByTheirTable() {
        // In the Ps4 table 96 gives 99 and 97 gives 96; codes outside the table, such as 50, come
        // back unchanged.
        assertEquals("99", KeyConvUtil.Ps4Key2StandardKey("96"));
        assertEquals("96", KeyConvUtil.Ps4Key2StandardKey("97"));
        assertEquals("50", KeyConvUtil.Ps4Key2StandardKey("50"));
        // The SwPro table differs: 96 stays 96 and 98 gives 99.
        assertEquals("96", KeyConvUtil.SwProKey2StandardKey("96"));
        assertEquals("99", KeyConvUtil.SwProKey2StandardKey("98"));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericKeyCodeThrows() {
        // Codes are parsed as integers, so a non-numeric code throws NumberFormatException.
        KeyConvUtil.SwProKey2StandardKey("A");
    }

    @Test
    public void runningRecordRemovesOneEntryAtATime() {
        // Each add records one entry and each remove takes one out, so two adds need two removes
        // before nothing is running.
        assertTrue(HIDDeviceHelper.isNotOneRunning());
        HIDDeviceHelper.addRunningEventID(5);
        HIDDeviceHelper.addRunningEventID(5);
        HIDDeviceHelper.removeRunningEventID(5);
        assertFalse(HIDDeviceHelper.isNotOneRunning());
        HIDDeviceHelper.removeRunningEventID(5);
        assertTrue(HIDDeviceHelper.isNotOneRunning());
    }
}
