/*
 * Uploads two local high-score tables to a ScoreServer on this machine and checks that the table
 * shown afterwards holds entries from both. It then checks that an upload to the stopped server
 * returns false and leaves the local table unchanged. table joins the formatScores lines so whole
 * tables compare as one string, and localTable replaces the local table with one named score.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UploadTest {

    private static String table() {
        StringBuffer all = new StringBuffer();
        String[] lines = HighScores.formatScores();
        for (int i = 0; i < lines.length; ++i) {
            all.append(lines[i]).append('\n');
        }
        return all.toString();
    }

    private static void localTable(String name, int score) {
        HighScores.resetScores();
        HighScores.setPlayerName(name);
        HighScores.addScore(score);
    }

    @Test
    public void uploadsFromTwoTablesMergeOnTheServerAndAFailedUploadKeepsTheLocalTable() throws Exception {
        MidletHarness.startToMainMenu();
        // scoreUrl points uploads at whatever port the server was given.
        ScoreServer server = ScoreServer.start(0);
        HighScores.scoreUrl = "http://127.0.0.1:" + server.port() + "/scores?v=1";
        localTable("ANN LEE", 900);
        assertTrue(HighScores.uploadScores());
        localTable("BOB", 800);
        // Option 2 of the main menu and then option 2 of the scores menu (state 8) reach the table
        // in state 9, which must show ANN LEE's uploaded 900 next to BOB's local 800.
        MidletHarness.select(2);
        MidletHarness.pressUntil(MidletHarness.FIRE, "scores menu", MidletHarness.state(8));
        MidletHarness.select(2);
        MidletHarness.pressUntil(MidletHarness.FIRE, "merged table", MidletHarness.state(9));
        String merged = table();
        assertTrue(merged, merged.indexOf("ANN LEE") >= 0 && merged.indexOf("900") >= 0);
        assertTrue(merged, merged.indexOf("BOB") >= 0 && merged.indexOf("800") >= 0);

        server.stop();
        localTable("CAT", 100);
        String local = table();
        assertFalse(HighScores.uploadScores());
        assertTrue(local.equals(table()));
    }
}
