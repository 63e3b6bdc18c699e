/**
 * One row of the high score table: a player's name and score.
 */
public final class ScoreRecord
{
    /**
     * Public fields: the tests read name straight from the table's rows.
     */
    public String name;
    public int score;

    public ScoreRecord(String name, int score)
    {
        this.name = name;
        this.score = score;
    }
}
