package unnamed;

import java.util.Vector;

/**
 * A quest or task (Game.quests, Game.taskDefs): its giver, the texts shown at start and end, its
 * steps (Action), the goals that run at once, the target item and how many are needed, its cost
 * and reward.
 */
public class QuestLog {
    public int taskId;
    public int index = -1;
    public int npcId = -1;
    public int minLevel;
    public byte kind;
    public String name = "";
    public String startText = "";
    public String endText = "";
    public String label = "";
    public int targetId;
    public int requiredCount;
    public int cost;
    public int reward;
    public int extra;
    public Vector actions = new Vector();
    public Vector steps = new Vector();
    public Vector goals = new Vector();

    public boolean hasMultipleGoals() {
        return this.goals.size() > 1;
    }
}
