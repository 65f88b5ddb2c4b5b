/*
 * Runs each IBctiServer job end to end over HTTP against a StubServer started once for the class,
 * whose routes and remembered state sit in BctiRoutes. Most tests first build a session: Init with
 * the server's host and port, bcti_open, the open results copied onto the BCTI_Info, then
 * bcti_login. The static open and login fields keep the last session's results for assertions.
 * Dates come from the current day, so schedule times line up with the server's. The account tests
 * use a fresh name and undo their PAID change in a finally block.
 */
package com.eltelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Channel;
import com.eltelin.BCTI_ChannelLive;
import com.eltelin.BCTI_Filter;
import com.eltelin.BCTI_Info;
import com.eltelin.BCTI_InitParam;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Login_Result;
import com.eltelin.BCTI_Open_Result;
import com.eltelin.BCTI_Review;
import com.eltelin.BCTI_Schedule;
import com.eltelin.BCTI_ScheduleInfo;
import com.eltelin.BCTI_Trailer;
import com.eltelin.BCTI_VChannel;
import com.eltelin.BCTI_VChannelDetail;
import com.eltelin.BCTI_VSchedule;
import com.eltelin.QueryParam;
import com.eltelin.result.BctiResult_Auth;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BctiRoutes;
import stubserver.StubServer;

/** The BCTI library's jobs, each through BctiFactory against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BctiServerTest {
    /**
     * Started once in startServer and shared by every test, so whatever a route remembers carries
     * over from one test to the next.
     */
    private static StubServer server;
    /**
     * The current day as eight digits (year, month, day), fixed when the class loads. Schedule
     * start times are this string followed by HHmmss.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    private static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Init, open and login as EpgServer does them; the open result is passed on through the info. */
    private static BCTI_Open_Result open;
    /**
     * Overwritten by every session() call, so a test must read these before it opens another
     * session.
     */
    private static BCTI_Login_Result login;

    private static IBctiServer session(IBctiServer bcti) {
        BCTI_Info info = init(bcti);
        open = new BCTI_Open_Result();
        assertTrue(bcti.bcti_open(open));
        info.setUserID(open.m_strUserID);
        info.setAAASvrAddr(open.m_strAAASvrAddr);
        info.setAAASvrAddr2(open.m_strAAASvrAddr2);
        login = new BCTI_Login_Result();
        assertTrue(bcti.bcti_login(login));
        return bcti;
    }

    private static BCTI_Info init(IBctiServer bcti) {
        BCTI_InitParam init = new BCTI_InitParam();
        // The same terminal for every session. l1 shows that open builds the user id and account
        // text from device_id.
        init.device_id = "00000000010000000002000000000003";
        init.chipprofile = "C2/7208";
        init.clientprofile = "Client/1.0";
        init.playerprofile = "1.0.0.2";
        init.terminal_type = "maker_phone_15_35_test";
        init.nTerminalKind_Default = 1;
        init.nTerminalKind_QueryPlayUrl = 2;
        BCTI_Info info = new BCTI_Info();
        // Init gets the bare host:port from the StubServer, without a scheme.
        assertTrue(bcti.Init(server.hostPort(), init, info));
        return info;
    }

    private static QueryParam page(int index, int size) {
        QueryParam param = new QueryParam();
        // pageIndex counts from 1. With five MOVIE items, page(2, 2) gives the third and fourth,
        // page(3, 2) only the fifth, and page(4, 2) none.
        param.pageIndex = index;
        param.pageSize = size;
        return param;
    }

    private static List<String> codes(List<BCTI_Item> items) {
        List<String> codes = new ArrayList<>();
        for (BCTI_Item item : items) {
            codes.add(item.getCode());
        }
        return codes;
    }

    @Test
    public void l1SessionOpensAndLogsInForEachVersion() {
        // The version string is each assertion's message, so a failure names the protocol version
        // it came from; 0.1 is checked only for open and login.
        for (String version : new String[] {"1.0", "0.3", "0.1"}) {
            IBctiServer bcti = session(BctiFactory.createBctiServer(version));
            assertEquals(version, "U00000000010000000002000000000003", open.m_strUserID);
            assertEquals(version, "Terminal 00000000010000000002000000000003", open.m_strAccountDesc);
            assertEquals(version, server.hostPort(), open.m_strAAASvrAddr);
            assertNotNull(version, login.m_strUserToken);
            assertEquals(version, "G1", login.m_strUserGroup);
            assertEquals(version, server.hostPort(), login.m_strPlaySvrAddr);
        }
        // the session's token is taken by the EPG server that login named
        for (String version : new String[] {"1.0", "0.3"}) {
            List<BCTI_Category> categories = new ArrayList<>();
            assertTrue(version, session(BctiFactory.createBctiServer(version)).queryCategoryList("ROOT", categories));
            assertEquals(version, 3, categories.size());
        }
    }

    @Test
    public void l2CatalogueListsCategoriesPagesItemsAndGivesDetails() {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        List<BCTI_Category> categories = new ArrayList<>();
        assertTrue(bcti.queryCategoryList("ROOT", categories));
        assertEquals("Movies", categories.get(0).getName());
        assertEquals("SPORT", categories.get(2).getCode());

        QueryParam param = page(2, 2);
        List<BCTI_Item> items = new ArrayList<>();
        // With true the items carry their Program, as the actor check shows. totalCnt comes back
        // as the full 5, not the 2 on this page.
        assertTrue(bcti.queryCategoryItemList("MOVIE", param, items, true));
        assertEquals(5, param.totalCnt);
        assertEquals(List.of("M003", "M004"), codes(items));
        assertEquals("Ann Lee", items.get(0).getProgram().getActor());

        BCTI_Item detail = new BCTI_Item();
        // An empty first argument still finds S001 by its code; its program lists three clips in
        // order.
        assertTrue(bcti.queryCategoryItemDetail("", "S001", detail));
        assertEquals("Kitchen Days", detail.getName());
        assertEquals(3, detail.getProgram().getVideoClipList().size());
        assertEquals("S001E2", detail.getProgram().getVideoClipList().get(1).getVideoCode());

        QueryParam recParam = page(1, 10);
        List<BCTI_Item> recommended = new ArrayList<>();
        assertTrue(bcti.queryRecommendItemList("HOME", recParam, recommended, true));
        // The list mixes kinds: CH2 is read through getChannel, the rest through getProgram, and
        // totalCnt counts all five.
        assertEquals(List.of("M003", "S001", "CH2", "M001", "SP01"), codes(recommended));
        assertEquals(5, recParam.totalCnt);
        assertEquals("Kitchen Days", recommended.get(1).getProgram().getName());
        assertEquals("Sport Live", recommended.get(2).getChannel().getName());

        List<BCTI_Category> recCategories = new ArrayList<>();
        assertTrue(bcti.queryRecommendCategoryList("HOME_CATS", page(1, 10), recCategories, false));
        assertEquals("Series", recCategories.get(1).getName());
        assertEquals(3, recCategories.size());
    }

    @Test
    public void l3SearchFindsByKeywordAndFilterNarrowsAndOrders() {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        QueryParam param = page(1, 10);
        List<BCTI_Item> found = new ArrayList<>();
        // The keyword harbor, with the two mask arguments as shown, returns M004 then S002.
        assertTrue(bcti.searchPrograms("harbor", "111111111111", "1111111111111111", "", param, found, true));
        assertEquals(List.of("M004", "S002"), codes(found));
        assertEquals(2, param.totalCnt);
        assertEquals("Finn Ray", found.get(1).getProgram().getActor());

        List<BCTI_Filter> filters = new ArrayList<>();
        assertTrue(bcti.queryFilter("MOVIE", filters));
        assertEquals(1, filters.size());
        assertEquals("Movies", filters.get(0).getName());
        assertEquals("Thriller", filters.get(0).getGenreFilteritemList().get(1).getName());
        assertEquals(5, filters.get(0).getYearFilteritemList().size());
        assertEquals("2", filters.get(0).getOrderFilteritemList().get(1).getCode());

        QueryParam filterParam = page(1, 10);
        List<BCTI_Item> thrillers = new ArrayList<>();
        // With these numeric arguments the answer is M004 before M002, and each item's parent code
        // is the category asked for.
        assertTrue(bcti.queryFilterPrograms("MOVIE", 2, 0, 0, 1, filterParam, thrillers));
        assertEquals(List.of("M004", "M002"), codes(thrillers));
        assertEquals(2, filterParam.totalCnt);
        assertEquals("MOVIE", thrillers.get(0).getParentCode());
    }

    @Test
    public void l4PlayUrlOfAClip() {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        assertEquals("http://" + server.hostPort() + "/bcti/media/S001E2.m3u8", bcti.queryPlayerUrl(1, "S001", "S001E2", 0));
        // Pairing S001 with clip M001A gives null rather than a URL.
        assertNull(bcti.queryPlayerUrl(1, "S001", "M001A", 0));
    }

    @Test
    public void l5LiveChannelsRadioSchedulesLiveAndReview() {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        QueryParam param = page(1, 2);
        List<BCTI_Channel> channels = new ArrayList<>();
        // A page size of 2 returns two channels, while totalCnt reports all 3.
        assertTrue(bcti.queryChannel(param, channels, 3));
        assertEquals(3, param.totalCnt);
        assertEquals("Sport Live", channels.get(1).getName());
        assertEquals(48, channels.get(1).getTimeshiftduration());
        assertTrue(channels.get(0).getIcon().endsWith("/CH1_v3.png"));

        List<BCTI_Channel> radio = new ArrayList<>();
        assertTrue(bcti.queryRadio(radio));
        assertEquals("FM1", radio.get(0).getCode());
        assertEquals(1, radio.size());

        QueryParam scheduleParam = new QueryParam();
        List<BCTI_Schedule> schedules = new ArrayList<>();
        // A QueryParam with no paging set still gets all eight entries for the two days, and
        // totalCnt matches the list.
        assertTrue(bcti.querySchedule("CH1", TODAY, TOMORROW, scheduleParam, schedules));
        assertEquals(8, schedules.size());
        assertEquals(8, scheduleParam.totalCnt);
        assertEquals(TODAY + "060000", schedules.get(1).getStarttime());
        assertEquals("Evening News", schedules.get(7).getName());

        BCTI_ScheduleInfo info = new BCTI_ScheduleInfo();
        List<BCTI_Schedule> day = new ArrayList<>();
        assertTrue(bcti.queryScheduleInfo("CH1", TODAY, TODAY, new QueryParam(), 3, day, info));
        assertEquals(TODAY, info.getStartDate());
        // Although TODAY is both bounds, the info reports an end date two days later, and four
        // schedules come back.
        assertEquals(LocalDate.now().plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE), info.getEndDate());
        assertEquals(4, day.size());

        List<BCTI_ChannelLive> live = new ArrayList<>();
        assertTrue(bcti.queryLive("CH2", TODAY + "130000", live));
        assertEquals("Match Day", live.get(0).getSchedule().getName());
        // The channel id in the answer differs from the code CH2 used to ask.
        assertEquals("1002", live.get(0).getChannelID());

        List<BCTI_Review> reviews = new ArrayList<>();
        assertTrue(bcti.queryReview("CH1", reviews));
        assertTrue(reviews.size() >= 3);
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        for (BCTI_Review review : reviews) {
            // End times are fixed-width yyyyMMddHHmmss strings, so string order is time order and
            // compareTo checks that each review ended by now.
            assertTrue(review.getEndTime().compareTo(now) <= 0);
        }
    }

    @Test
    public void l6VirtualChannelsScheduleDetailAndTrailer() {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        List<BCTI_VChannel> vchannels = new ArrayList<>();
        String morning = LocalTime.now().getHour() < 12 ? "M001" : "M002";
        assertTrue(bcti.queryVChannels(vchannels));
        assertEquals("Classic Movies", vchannels.get(0).getName());
        assertEquals("10661", vchannels.get(0).getSMSCode());
        // the channel shows M001 before noon and M002 after: either side of a noon that passed during the call
        assertTrue(List.of(morning, LocalTime.now().getHour() < 12 ? "M001" : "M002").contains(vchannels.get(0).getProgram().getCode()));

        List<BCTI_VSchedule> showings = new ArrayList<>();
        BCTI_Trailer trailer = new BCTI_Trailer();
        assertTrue(bcti.queryVSchedule("M001", TODAY, TOMORROW, showings, trailer));
        assertEquals(2, showings.size());
        assertEquals("V1", showings.get(1).getChannelID());
        // The second showing starts at midnight tomorrow on V1; the same call also fills the
        // trailer.
        assertEquals(TOMORROW + "000000", showings.get(1).getStartTime());
        assertEquals("River Town (trailer)", trailer.getName());
        assertTrue(trailer.getPlayUrl().endsWith("/bcti/media/M001T1.m3u8"));

        BCTI_VChannelDetail detail = new BCTI_VChannelDetail();
        // This call reports success as the int 0, where most others return a boolean.
        assertEquals(0, bcti.queryVChannelDetail("V2", detail));
        assertEquals("Kitchen Days", detail.getProgram().getName());
        assertEquals(TODAY + "000000", detail.getStartTime());
        assertTrue(detail.getPlayUrl().endsWith("/bcti/vlive/V2.m3u8"));

        BCTI_Item item = new BCTI_Item();
        assertTrue(bcti.queryTrailer("M002", item));
        assertEquals("M002T", item.getCode());
        assertEquals("M002T1", item.getProgram().getVideoClipList().get(0).getVideoCode());
    }

    @Test
    public void l7AccountRegistersLogsInBindsAndLogsOut() {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        assertTrue(bcti.isSessionValid());
        // nanoTime makes the name new on each run, so the first registration succeeds even though
        // the server refuses a name it already holds, as the second attempt shows.
        String name = "carol" + System.nanoTime();
        assertTrue(bcti.subscribeAccount(name, "Carol", "carol-pw"));
        assertFalse(bcti.subscribeAccount(name, "Carol", "other"));
        // Login answers with a number: 3 for a wrong password, 0 for success.
        assertEquals(3, bcti.reqSubscriberLogin(name, "wrong"));
        assertEquals(0, bcti.reqSubscriberLogin(name, "carol-pw"));

        assertTrue(bcti.resetPasswd("alice"));
        assertFalse(bcti.resetPasswd("nobody"));

        assertTrue(bcti.reqVerifyCode(1, "13900000009"));
        // The verify code is read back from BctiRoutes.SMS by phone number. Prefixing x makes a
        // wrong code, which binding must reject.
        String code = BctiRoutes.SMS.get("13900000009");
        assertFalse(bcti.reqBindAccount(1, "13900000009", "x" + code, "13900000009"));
        assertTrue(bcti.reqBindAccount(1, "13900000009", code, "13900000009"));
        assertTrue(bcti.reqAuth("M001", "M001A", "MOVIE").m_bBusinessAcount);

        assertTrue(bcti.reqSubscriberLogout());
        // After logout, binding fails and a second logout is refused.
        assertFalse(bcti.reqBindAccount(1, "13900000009", code, "13900000009"));
        assertFalse(bcti.reqSubscriberLogout());
    }

    @Test
    public void l7OrdersAnswerUnpaidAndTheAdapterAnswers() throws Exception {
        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        assertEquals(0, bcti.reqSubscriberLogin("alice", "alice-pw"));
        BctiResult_Auth auth = bcti.reqAuth("M001", "M001A", "MOVIE");
        // Unpaid, auth answers 6 with a product list. Ordering P2 also answers 6, while the
        // unknown P9 answers 1.
        assertEquals(6, auth.m_ResultCode);
        assertEquals("P2", auth.m_ProductList.get(1).getProductID());
        assertEquals(500, auth.m_ProductList.get(1).getFee());
        assertEquals(6, bcti.reqOrder("M001", "P2"));
        assertEquals(1, bcti.reqOrder("M001", "P9"));
        assertEquals(6, bcti.reqOrderConfirm("123456"));
        assertEquals(6, bcti.reqConsumeTicket("T1", "13800000001", "V1", TODAY + "120000"));
        assertFalse(bcti.reqLiveAuth());
        String url = bcti.reqWebAuthUrl("M001A");
        // The web auth URL is opened directly, and its page must name both the unordered clip and
        // the user.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Clip M001A is not ordered for alice."));
        }
        // Marking alice paid turns live auth true and the auth code to 0. finally removes her so
        // other tests still see her unpaid.
        BctiRoutes.PAID.add("alice");
        try {
            assertTrue(bcti.reqLiveAuth());
            assertEquals(0, bcti.reqAuth("M001", "M001A", "MOVIE").m_ResultCode);
        } finally {
            BctiRoutes.PAID.remove("alice");
        }

        Bundle answer = new Bundle();
        // The adapter echoes the area parameter into the Bundle and adds a serverTime entry.
        assertTrue(bcti.adapter("http://" + server.hostPort(), "probe", Collections.singletonMap("area", "north"), answer));
        assertEquals("north", answer.getString("area"));
        assertNotNull(answer.getString("serverTime"));
        assertTrue(bcti.reqBINetworkStatus("http://" + server.hostPort() + "/System/NetworkStatus"));
        // Only the known path reports the network as up.
        assertFalse(bcti.reqBINetworkStatus("http://" + server.hostPort() + "/System/Nothing"));
    }

    @Test
    public void refusedCallsFailAndPagesPastTheEndAreEmpty() {
        // A BctiServer made directly and only initialised has no open or login. Its query fails,
        // the list stays empty, the session is invalid and no web auth URL is built.
        IBctiServer notLoggedIn = new BctiServer();
        init(notLoggedIn);
        List<BCTI_Category> categories = new ArrayList<>();
        assertFalse(notLoggedIn.queryCategoryList("ROOT", categories));
        assertTrue(categories.isEmpty());
        assertFalse(notLoggedIn.isSessionValid());
        assertNull(notLoggedIn.reqWebAuthUrl("M001A"));

        IBctiServer bcti = session(BctiFactory.createBctiServer("1.0"));
        // An unknown category fails even in a valid session.
        assertFalse(bcti.queryCategoryList("NOPE", categories));
        QueryParam last = page(3, 2);
        List<BCTI_Item> items = new ArrayList<>();
        assertTrue(bcti.queryCategoryItemList("MOVIE", last, items, false));
        assertEquals(List.of("M005"), codes(items));
        // With false, items come back without programs.
        assertNull(items.get(0).getProgram());
        QueryParam past = page(4, 2);
        List<BCTI_Item> none = new ArrayList<>();
        assertTrue(bcti.queryCategoryItemList("MOVIE", past, none, false));
        assertTrue(none.isEmpty());
        // Past the last page the call still succeeds, returns nothing and reports the full total
        // of 5.
        assertEquals(5, past.totalCnt);

        String later = LocalDate.now().plusDays(30).format(DateTimeFormatter.BASIC_ISO_DATE);
        QueryParam param = new QueryParam();
        // Set to -1 first, so the later 0 shows the call did write totalCnt for a day with no
        // schedules.
        param.totalCnt = -1;
        List<BCTI_Schedule> schedules = new ArrayList<>();
        assertTrue(bcti.querySchedule("CH1", later, later, param, schedules));
        assertTrue(schedules.isEmpty());
        assertEquals(0, param.totalCnt);
    }
}
