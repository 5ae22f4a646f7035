/*
 * Checks a full analysis call made through RemoteAnalysisProxy on a local EngineService.Engine.
 * Also checks how MoveAnalysis.parseMoves splits comma-separated result lines.
 */
package com.dorvinex.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoteAnalysisTest {

    @Test
    public void callsGoThroughTheProxyAndStubAndBack() throws Exception {
        EngineService.Engine engine = new EngineService.Engine();
        IRemoteAnalysis remote = new RemoteAnalysisProxy(engine);
        remote.analyze("6k1/5ppp/8/8/8/8/8/RR4K1 w - - 0 1", 3, "movetime 7000");
        // Each result line holds centipawns, mate distance and the move. The position is a
        // back-rank mate, so the first two lines both give mate in 1, with Ra8# and Rb8#.
        assertEquals(Arrays.asList(",1,Ra8#", ",1,Rb8#"), remote.getResults().subList(0, 2));
        remote.reset();
        assertTrue(remote.getResults().isEmpty());
    }

    @Test
    public void parseMovesKeepsOnlyCompleteLines() {
        // The fields are centipawns, mate in and notation. "broken" has no commas and is dropped,
        // not kept as a blank entry. The array still has a third slot, which is left null.
        MoveAnalysis[] moves = new MoveAnalysis().parseMoves(Arrays.asList("1.5,,Nf3", "broken", ",-2,Qh4"));
        assertEquals("1.5", moves[0].centiPawns);
        assertEquals("-2", moves[1].mateIn);
        assertEquals("Qh4", moves[1].notation);
        assertEquals(null, moves[2]);
    }
}
