/*
 * Checks RelaxedRenteMex against a hand-traced chain in which c lies two steps from a. graph
 * builds a graph for a chosen goal through the three-argument constructor. copyWithout goes
 * through the five-argument constructor instead, passing copies of an existing graph's layer
 * lists, the actions to prune, and a goal fixed at {c}. fullFactLayers and fullActionLayers hold
 * the expected unpruned layers, and construction, rebuilding and copying are all compared against
 * them. The fact y is added by no action and stands for an unreachable fact.
 */
package rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;

/**
 * The task: ab needs a and adds b, bc needs b and adds c, ax needs a and adds x; the initial
 * state is {a} and the goal {c}.
 */
public class RelaxedRenteMexTest {

    private final Proposition a = new Proposition("a");
    private final Proposition b = new Proposition("b");
    private final Proposition c = new Proposition("c");
    private final Proposition x = new Proposition("x");
    private final Proposition y = new Proposition("y");
    private final Action ab = new Action("ab", facts(a), facts(b));
    private final Action bc = new Action("bc", facts(b), facts(c));
    private final Action ax = new Action("ax", facts(a), facts(x));
    private final Set<Action> actions = new HashSet<Action>(Arrays.asList(ab, bc, ax));
    /**
     * Every graph is built from this state, and the first test later asserts that its facts are
     * still {a}, so construction must leave them unchanged.
     */
    private final STRIPSState initial = new STRIPSState(facts(a));

    private static Set<Fact> facts(Fact... facts) {
        return new HashSet<Fact>(Arrays.asList(facts));
    }

    private static Set<Action> actions(Action... actions) {
        return new HashSet<Action>(Arrays.asList(actions));
    }

    private RelaxedRenteMex graph(Fact... goal) {
        return new RelaxedRenteMex(this.initial, facts(goal), this.actions);
    }

    /**
     * Worked trace: layer 0 is the initial {a}; ab and ax apply there and add b and x; then bc
     * applies to b and adds c. Each layer repeats the facts of the layer before it.
     */
    private List<Set<Fact>> fullFactLayers() {
        return Arrays.asList(facts(a), facts(a, b, x), facts(a, b, c, x));
    }

    /**
     * Action layer i holds the actions whose preconditions are in fact layer i, so bc first
     * appears in layer 1, and there is one action layer fewer than fact layers.
     */
    private List<Set<Action>> fullActionLayers() {
        return Arrays.asList(actions(ab, ax), actions(ab, ax, bc));
    }

    /**
     * The outer lists are new, but the sets inside them are the same objects that the original
     * graph holds.
     */
    private RelaxedRenteMex copyWithout(RelaxedRenteMex rpg, Action... removable) {
        return new RelaxedRenteMex(this.initial, facts(c), new ArrayList<Set<Fact>>(rpg.getFactLayers()),
                new ArrayList<Set<Action>>(rpg.getActionLayers()), actions(removable));
    }

    @Test
    public void buildsCumulativeLayersAndRebuildsThemTheSame() {
        RelaxedRenteMex rpg = graph(c);
        assertEquals(fullFactLayers(), rpg.getFactLayers());
        assertEquals(fullActionLayers(), rpg.getActionLayers());
        assertEquals(rpg.getActionLayerCount() + 1, rpg.getFactLayerCount());
        assertEquals(facts(a), this.initial.getTrueFacts());

        // After clearLayers, constructFullRPG must produce the same layers again from the stored
        // task.
        rpg.clearLayers();
        assertEquals(0, rpg.getFactLayerCount());
        rpg.constructFullRPG();
        assertEquals(fullFactLayers(), rpg.getFactLayers());
        assertEquals(fullActionLayers(), rpg.getActionLayers());
    }

    @Test
    public void goalIsReachableOnlyWhenTheLastLayerHoldsIt() {
        assertTrue(graph(c).isGoalReachable());
        assertFalse(graph(c, y).isGoalReachable());
        assertTrue(graph().isGoalReachable());
    }

    @Test
    public void distancesAreTheFirstLayerHoldingTheFacts() {
        RelaxedRenteMex rpg = graph(c);
        // The distance of a set is the latest first-appearance layer among its facts: b first
        // appears in layer 1 and c in layer 2, which gives 2.
        assertEquals(2, rpg.getRelaxedDistance(facts(b, c)));
        assertEquals(1, rpg.getRelaxedDistance(x));
        assertEquals(2, rpg.getLayerContaining(c));
        // A fact that never appears, here y, makes the distance of any set containing it -1, while
        // getLayerContaining is expected to give 0 for it.
        assertEquals(-1, rpg.getRelaxedDistance(facts(b, y)));
        assertEquals(-1, rpg.getRelaxedDistance(y));
        assertEquals(0, rpg.getLayerContaining(y));
    }

    @Test
    public void restrictedGraphDropsTheAchieversOfTheFact() {
        // ab is the only achiever of b, so without it bc never applies and c is never reached; ax
        // lies off the path to c.
        assertFalse(RelaxedRenteMex.getRestrictedRPG(this.initial, facts(c), this.actions, b).isGoalReachable());
        assertTrue(RelaxedRenteMex.getRestrictedRPG(this.initial, facts(c), this.actions, x).isGoalReachable());
    }

    @Test
    public void copyKeepsEveryLayerAndPrunesTheRemovedActions() {
        RelaxedRenteMex rpg = graph(c);
        RelaxedRenteMex copy = copyWithout(rpg);
        assertEquals(fullFactLayers(), copy.getFactLayers());
        assertTrue(copy.isGoalReachable());

        RelaxedRenteMex pruned = copyWithout(rpg, bc);
        // With bc removed, the expected fact layers lose both b and c but stay three long, and the
        // action layers keep only ab and ax.
        assertEquals(Arrays.asList(facts(a), facts(a, x), facts(a, x)), pruned.getFactLayers());
        assertEquals(Arrays.asList(actions(ab, ax), actions(ab, ax)), pruned.getActionLayers());
        assertFalse(pruned.isGoalReachable());
        assertEquals(fullFactLayers(), rpg.getFactLayers());
        assertEquals(fullActionLayers(), rpg.getActionLayers());
    }

    @Test
    public void reconstructPrunesEveryLayerInPlace() {
        RelaxedRenteMex rpg = graph(c);
        List<Set<Fact>> factLayers = rpg.getFactLayers();
        rpg.reconstructFullRPG(actions(bc));
        // factLayers was fetched before the call and is checked after it, so the pruning must
        // change the very list the graph already handed out.
        assertEquals(Arrays.asList(facts(a), facts(a, x), facts(a, x)), factLayers);
        assertFalse(rpg.isGoalReachable());
        assertEquals(-1, rpg.getRelaxedDistance(c));

        rpg.constructFullRPG();
        assertEquals(fullFactLayers(), rpg.getFactLayers());
    }
}
