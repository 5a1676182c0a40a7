/*
 * Tests the notification table of DataBaseHandler: ranged insert, read-back, delete by id and
 * status update. request builds a model with every field derived from one name, so fields can
 * compare a stored row with its source field by field. stored types names that start with M as
 * MeetOn and the rest as Track, inserts the whole list and returns what getNotifications then
 * gives. Ids used for delete and update come from rows read back, since the models built here
 * never set one.
 */
package com.welvirel.meetmeapplication;

import com.welvirel.meetmeapplication.database.DataBaseHandler;
import com.welvirel.meetmeapplication.model.NotificationModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class NotificationTableTest extends AppTestSupport {

    private static NotificationModel request(String type, String name) {
        NotificationModel m = new NotificationModel();
        m.setUserId("u" + name);
        m.setUserFname(name);
        m.setUserImage("img/" + name);
        m.setNotificationStatus("0");
        m.setNotificationType(type);
        m.setTrackOrMemberId("t" + name);
        m.setPlaceUniqueId("p" + name);
        m.setMemberHostId("h" + name);
        m.setTrackUserId("a" + name);
        m.setTrackReqUserId("r" + name);
        m.setUserReqMessage(name + " wants to track you");
        return m;
    }

    /**
     * The notification id is left out: request never sets it, while rows read back carry the id
     * the table gave them.
     */
    private static List<String> fields(NotificationModel m) {
        return Arrays.asList(m.getUserId(), m.getUserFname(), m.getUserImage(), m.getNotificationStatus(),
                m.getNotificationType(), m.getTrackOrMemberId(), m.getPlaceUniqueId(), m.getMemberHostId(),
                m.getTrackUserId(), m.getTrackReqUserId(), m.getUserReqMessage());
    }

    private ArrayList<NotificationModel> stored(String... names) {
        ArrayList<NotificationModel> list = new ArrayList<>();
        for (String name : names) {
            // For example "Mira" becomes a MeetOn request, while "Bala" and "Chen" become Track
            // requests.
            list.add(request(name.startsWith("M") ? "MeetOn" : "Track", name));
        }
        new DataBaseHandler(app).insertNotifications(list, 0, list.size());
        return new DataBaseHandler(app).getNotifications();
    }

    @Test
    public void insertStoresOnlyTheGivenRangeWithEveryField() {
        ArrayList<NotificationModel> list = new ArrayList<>(Arrays.asList(
                request("Track", "Old"), request("Track", "Bala"), request("MeetOn", "Chen"), request("Track", "Later")));
        // Start 1 and end 3 store Bala and Chen only, so the start is inclusive and the end
        // exclusive; Old and Later are skipped, as the two rows asserted below show.
        new DataBaseHandler(app).insertNotifications(list, 1, 3);

        List<NotificationModel> rows = new DataBaseHandler(app).getNotifications();
        assertEquals(2, rows.size());
        assertEquals(fields(list.get(1)), fields(rows.get(0)));
        assertEquals(fields(list.get(2)), fields(rows.get(1)));
    }

    @Test
    public void deleteRemovesOneRowAndAcceptingRewritesATrackMessage() {
        List<NotificationModel> rows = stored("Bala", "Chen", "Mira");
        DataBaseHandler db = new DataBaseHandler(app);

        // deleteNotification gives the count of removed rows; Chen's row goes, leaving Bala and
        // Mira in that order.
        assertEquals(1, (int) db.deleteNotification(rows.get(1).getNotificationId()));
        db.updateNotificationStatus(rows.get(0).getNotificationId(), "Track", "Bala");
        // After the delete, index 1 is Mira, so the update changed only Bala's row.
        assertEquals("accepting one leaves the others pending", "0", db.getNotifications().get(1).getNotificationStatus());
        // A MeetOn update leaves Mira's stored message as it was, unlike the Track update, which
        // rewrote Bala's message with her name.
        db.updateNotificationStatus(rows.get(2).getNotificationId(), "MeetOn", "Mira");

        rows = db.getNotifications();
        assertEquals(Arrays.asList("Bala", "Mira"), Arrays.asList(rows.get(0).getUserFname(), rows.get(1).getUserFname()));
        assertEquals("Bala Is Tracking Your Location", rows.get(0).getUserReqMessage());
        assertEquals("1", rows.get(0).getNotificationStatus());
        assertEquals("Mira wants to track you", rows.get(1).getUserReqMessage());
    }
}
