/*
 * Checks, under Robolectric, how ReqBase.parse judges raw BCTI XML. It covers which envelopes fail
 * outright and which succeed while recording a result code, and how TotalCount is read on
 * Programee versus Programs. It also checks that recommended items are joined to programs by Code,
 * and that a document cut off midway fails.
 */
package com.eltelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltelin.result.BctiResult_QueryRecommandList;
import com.eltelin.result.BctiResult_QuerySubCategoryItemList;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the BCTI answers are read by: the Root envelope, the result code, TotalCount, matching. */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {
    /**
     * Feeds the XML as UTF-8 bytes. The boolean says whether parsing succeeded, which is separate
     * from the result code it records.
     */
    private static boolean parse(ReqBase req, String xml) {
        return req.parse(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static ReqQuerySubCategoryItemList programee() {
        // A new request for each case, since each request keeps the result of its own parse.
        return new ReqQuerySubCategoryItemList("MOVIE", 1, 10, true, "G1");
    }

    @Test
    public void envelopeNeedsRootAndANumericResultCode() {
        ReqBase noRoot = programee();
        assertFalse(parse(noRoot, "<Answer><Result ResultCode=\"0\"/></Answer>"));
        ReqBase noResult = programee();
        // A Root with no Result element still parses, leaving the result code at -1 instead of
        // failing.
        assertTrue(parse(noResult, "<Root><Programee/></Root>"));
        assertEquals(-1, noResult.getResult().m_ResultCode);
        ReqBase badCode = programee();
        assertFalse(parse(badCode, "<Root><Result ResultCode=\"x\"/></Root>"));
        ReqBase refused = programee();
        // A refusing code such as 100 is still a successful parse; the code and message are kept
        // for the caller to act on.
        assertTrue(parse(refused, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><Result ResultCode=\"100\" ResultMsg=\"not logged in\"/></Root>"));
        assertEquals(100, refused.getResult().m_ResultCode);
        assertEquals("not logged in", refused.getResult().m_ResultMsg);
    }

    @Test
    public void totalCountIsLenientOnItemsAndStrictOnPrograms() {
        ReqQuerySubCategoryItemList counted = programee();
        // Item A gets Program A by matching Code. TotalCount 7 is kept even though only one item
        // came.
        assertTrue(parse(counted, "<Root><Result ResultCode=\"0\"/><Programee TotalCount=\"7\"><Item Code=\"A\"/></Programee>"
                + "<Programs><Program Code=\"A\" Name=\"a\"/></Programs></Root>"));
        BctiResult_QuerySubCategoryItemList r = (BctiResult_QuerySubCategoryItemList) counted.getResult();
        assertEquals(7, r.nTotalCount);
        assertEquals("a", r.m_subCategoryItemList.get(0).getProgram().getName());

        ReqQuerySubCategoryItemList lenient = programee();
        // An unreadable TotalCount on Programee becomes 0, and the parse succeeds with no items.
        assertTrue(parse(lenient, "<Root><Result ResultCode=\"0\"/><Programee TotalCount=\"many\"></Programee></Root>"));
        assertEquals(0, ((BctiResult_QuerySubCategoryItemList) lenient.getResult()).nTotalCount);
        assertTrue(((BctiResult_QuerySubCategoryItemList) lenient.getResult()).m_subCategoryItemList.isEmpty());

        // The same bad value on Programs fails the whole parse.
        assertFalse(parse(programee(), "<Root><Result ResultCode=\"0\"/><Programs TotalCount=\"many\"></Programs></Root>"));
    }

    @Test
    public void recommendedItemWithoutCodeGetsNothingAndTheNextOneItsProgram() {
        ReqQueryRecommandList req = new ReqQueryRecommandList("HOME", true, 1, 10, "G1", "U1", "p", "t", 1);
        // The Item with only a Name gets no program, and Item B after it still finds Program B, so
        // matching goes by Code, not position.
        assertTrue(parse(req, "<Root><Result ResultCode=\"0\"/><Programee><Item Name=\"label\"/><Item Code=\"B\"/></Programee>"
                + "<Programs><Program Code=\"B\" Name=\"b\"/></Programs><Channels><Channel Code=\"C\"/></Channels></Root>"));
        BctiResult_QueryRecommandList r = (BctiResult_QueryRecommandList) req.getResult();
        assertNull(r.m_RecommandList.get(0).getProgram());
        assertEquals("b", r.m_RecommandList.get(1).getProgram().getName());
    }

    /**
     * The timeout turns a parser stuck on the unclosed Root and Channel into a test failure
     * instead of a hung run.
     */
    @Test(timeout = 10000)
    public void truncatedLiveAnswerFails() {
        assertFalse(parse(new ReqQueryLive("CH1", ""), "<Root><Result ResultCode=\"0\"/><Channel Code=\"CH1\"><Schedule Name=\"x\"/>"));
    }
}
