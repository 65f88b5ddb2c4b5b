package com.lanvezo.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvezo.client.ClientTestBase;
import com.lanvezo.client.data.BackInfo;
import com.lanvezo.client.data.Match;
import com.lanvezo.client.data.MatchInfo;
import com.lanvezo.client.util.Database;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The models as the screens call them, against the stand-in server. */
public class ModelTest extends ClientTestBase {

    @Test
    public void wrongPasswordIsRefusedWithTheServersCode() throws Exception {
        LoginModel login = new LoginModel();
        login.doLogin("fan@example.com", "goal2023", 1, handler);
        reply(1);
        assertEquals(2, login.errorcode);
        assertFalse(Database.getInstance().isLogin());

        login.doLogin("fan@example.com", "goal2024", 2, handler);
        reply(2);
        assertEquals(0, login.errorcode);
        assertEquals("1001", Database.getInstance().getDBString("usercode"));
    }

    @Test
    public void registeredUserLogsInWithTheChangedPassword() throws Exception {
        LoginModel login = new LoginModel();
        login.doRegister("new@example.com", "first_pw", 1, handler);
        reply(1);
        assertEquals(0, login.errorcode);
        assertTrue(Database.getInstance().isLogin());

        PasswordModel password = new PasswordModel();
        password.doUpdatePwd("wrong_pw", "second_pw", 2, handler);
        reply(2);
        assertEquals(2, password.errorcode);
        password.doUpdatePwd("first_pw", "second_pw", 3, handler);
        reply(3);
        assertEquals(0, password.errorcode);

        login.doLogout(4, handler);
        reply(4);
        assertFalse(Database.getInstance().isLogin());
        login.doLogin("new@example.com", "first_pw", 5, handler);
        reply(5);
        assertEquals(2, login.errorcode);
        login.doLogin("new@example.com", "second_pw", 6, handler);
        reply(6);
        assertEquals(0, login.errorcode);
        assertEquals("new@example.com", Database.getInstance().getDBString("username"));
    }

    @Test
    public void sentFeedbackAppearsAfterTheServiceNotes() throws Exception {
        FeedbackModel feedback = new FeedbackModel(activity);
        feedback.doFeedback(1, "fan@example.com", "13800000000", "no sound & picture stalls?", handler);
        reply(1);
        assertEquals(200, feedback.errorcode);

        BackInfoModel backinfo = new BackInfoModel();
        backinfo.doBackInfo(2, handler);
        reply(2);
        assertEquals(3, backinfo.infoList.size());
        assertEquals(BackInfo.FLAG_SYSTEM, backinfo.infoList.get(0).userFlag);
        BackInfo mine = backinfo.infoList.get(2);
        assertEquals(BackInfo.FLAG_USER, mine.userFlag);
        assertEquals("no sound & picture stalls?", mine.detail);
    }

    @Test
    public void infoListPagesByLastContentIdUntilAnEmptyPage() throws Exception {
        InfoModel info = new InfoModel();
        info.doInfoList(1, handler);
        reply(1);
        // n3 is a picture set, not news: not listed, but the next page starts after it
        assertEquals(Arrays.asList("n1", "n2"), ids(info.infoList));
        assertEquals("n3", info.lastContId);
        assertEquals("1", info.hasNext);

        info.doInfoList(2, handler);
        reply(2);
        assertEquals(Arrays.asList("n4", "n5", "n6"), ids(info.infoList));
        info.doInfoList(3, handler);
        reply(3);
        assertEquals(Arrays.asList("n7"), ids(info.infoList));
        assertEquals("0", info.hasNext);

        info.doInfoList(4, handler);
        reply(4);
        assertTrue(info.infoList.isEmpty());
    }

    @Test
    public void scheduleListsLiveOrReplayMatchesByStatus() throws Exception {
        ScheduleModel schedule = new ScheduleModel();
        schedule.doSchedule(1, ScheduleModel.LIVE, handler);
        reply(1);
        List<String> live = new ArrayList<>();
        for (Match m : schedule.matchList) {
            live.add(m.contentId + ":" + m.status);
        }
        assertEquals(Arrays.asList("m201:0", "m202:0", "m203:1", "m204:2"), live);

        schedule.doSchedule(2, ScheduleModel.REPLAY, handler);
        reply(2);
        assertEquals(2, schedule.matchList.size());
        assertEquals("m101", schedule.matchList.get(0).contentId);
        assertEquals(3, schedule.matchList.get(1).status);
        assertEquals(30, schedule.matchList.get(1).visitteamid);
    }

    @Test
    public void loggedInUserHasNoDaysLeft() throws Exception {
        LoginModel login = new LoginModel();
        login.doLogin("coach@example.com", "tactics_9", 1, handler);
        reply(1);
        AuthenModel authen = new AuthenModel();
        authen.doAuthen("1001", 2, handler);
        reply(2);
        assertEquals(0, authen.timeleft);
        PeriodModel period = new PeriodModel();
        period.doPeriod(3, handler);
        reply(3);
        assertEquals(0, period.errorcode);
        assertEquals("0", Database.getInstance().getDBString("periods"));
    }

    @Test
    public void deadHostGivesEmptyResults() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        InitModel init = new InitModel(activity);
        init.doInit(1, handler);
        reply(1);
        // no state: the splash screen goes on as after a plain answer
        assertFalse(init.bundle.containsKey("state"));
        ScheduleModel schedule = new ScheduleModel();
        schedule.doSchedule(2, ScheduleModel.LIVE, handler);
        reply(2);
        assertTrue(schedule.matchList.isEmpty());
        PlayUrlModel play = new PlayUrlModel();
        play.doPlayUrl("m201", "9002", "Live", 3, handler);
        reply(3);
        assertEquals("", play.playUrl);
        LoginModel login = new LoginModel();
        login.doLogin("fan@example.com", "goal2024", 4, handler);
        reply(4);
        assertEquals(-1, login.errorcode);
        assertFalse(Database.getInstance().isLogin());
    }

    private static List<String> ids(List<MatchInfo> list) {
        List<String> ids = new ArrayList<>();
        for (MatchInfo info : list) {
            ids.add(info.contentId);
        }
        return ids;
    }
}
