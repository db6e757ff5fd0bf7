/*
 * Checks how a login reply string becomes a JyUser: fields at the top level and inside "userinfo"
 * land on one object, user-type codes become role checks, and string switches become booleans,
 * numbers and lookups. parseJSONNotSave is the entry point throughout, and the tests expect it to
 * return null rather than throw on input that is not JSON.
 */
package net.cylalix.app.eyu.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login reply becomes the user: top level and "userinfo" merged, server key names mapped. */
@RunWith(RobolectricTestRunner.class)
public class JyUserTest {
    private static final String LOGIN = "{\"result\":\"000000\",\"usessionid\":\"s-1\",\"platformCode\":\"330100\","
            + "\"loginPlatformCode\":\"330100\",\"cmsGatewayUrl\":\"http://cms\",\"useContact7\":true,"
            + "\"userinfo\":{\"personid\":\"1001\",\"name\":\"王老师\",\"usertype\":\"1\",\"orgaid\":\"org9\","
            + "\"classEntitys\":[{\"classId\":\"c1\",\"className\":\"一班\"}],\"childs\":[]}}";

    @Test
    public void loginReplyFillsTheUser() {
        JyUser user = JyUser.parseJSONNotSave(LOGIN);
        assertEquals("000000", user.getResult());
        assertEquals("s-1", user.getUsessionid());
        assertEquals("1001", user.getPersonid());
        // The reply's key is "orgaid" while the getter is getOrgid, so the mapping between the two
        // names is what this line checks.
        assertEquals("org9", user.getOrgid());
        assertTrue(user.isUseContact7());
        assertTrue(user.isTeacher());
        assertFalse(user.isParent());
        // The childs array is kept as its JSON text, so an empty array reads back as "[]".
        assertEquals("[]", user.getChilds());
        assertEquals(1, user.getClassEntities().size());
        assertEquals("c1", user.getClassEntities().get(0).getClassId());
        // classEntitys is read two ways: getClassEntities gives the parsed list, and
        // getClassEntitys gives a text that contains the class name.
        assertTrue(user.getClassEntitys().contains("一班"));
    }

    @Test
    public void badRepliesGiveNoUser() {
        assertNull(JyUser.parseJSONNotSave("not json"));
        assertNull(JyUser.parseJSONNotSave(""));
    }

    @Test
    public void userTypesAndSwitchesFollowTheirCodes() {
        // The codes seen here are "0" student, "1" teacher (from LOGIN) and "2" parent; a null
        // code counts as none of them.
        assertTrue(JyUser.isStudent("0"));
        assertTrue(JyUser.isParent("2"));
        assertFalse(JyUser.isTeacher(null));
        JyUser user = JyUser.parseJSONNotSave("{\"config\":\"0000000000000001\",\"schemeUrls\":\"weixin://,alipays://\","
                + "\"useContact7\":\"1\",\"grade\":\"\",\"level\":\"2\"}");
        assertTrue(user.isUseContact7());
        assertEquals(0, user.getGrade());
        assertEquals(2, user.getLevel());
        // config is a sixteen-character flag string. Index 15 is its last character, "1", so it
        // gives true; index 0 is "0"; index 99 lies past the end and gives false instead of
        // throwing.
        assertTrue(user.getConfigIndex(15));
        assertFalse(user.getConfigIndex(0));
        assertFalse(user.getConfigIndex(99));
        assertTrue(user.getSchemeUrlPass("weixin://pay?x=1"));
        assertFalse(user.getSchemeUrlPass("tel:110"));
    }
}
