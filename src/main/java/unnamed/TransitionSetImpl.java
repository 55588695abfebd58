/*
 * Adapts android.transition.Transition objects, passed around as Object, to the operations of
 * FragmentTransitionImpl. Each targeting operation recurses into a TransitionSet's children and
 * changes only leaf transitions that have no id, name or type target filters. setEpicenter
 * rebuilds a set's target list from the given views and all their descendants, then spreads those
 * views to the leaves through addTargets. replaceTargets swaps an exactly matching old target list
 * for a new one. beginDelayedTransition only attaches a listener that carries the objects and view
 * lists.
 */
package unnamed;

import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TransitionSetImpl extends FragmentTransitionImpl
{
    @Override
    public void beginDelayedTransition(Object paramObject1, Object paramObject2, ArrayList paramArrayList, Object paramObject3, ArrayList paramArrayList1, Object paramObject4, ArrayList paramArrayList2)
    {
        ((Transition)paramObject1).addListener(new TransitionTargetsListener(this, paramObject2, paramArrayList, paramObject3, paramArrayList1, paramObject4, paramArrayList2));
    }

    @Override
    public Object cloneTransition(Object paramObject)
    {
        Object localObject = null;
        // A null transition yields null instead of a clone.
        if (paramObject != null)
            localObject = ((Transition)paramObject).clone();
        return localObject;
    }

    // Swaps the old targets for the new ones where a transition targets exactly the old ones
    @Override
    public void replaceTargets(Object paramObject, ArrayList paramArrayList1, ArrayList paramArrayList2)
    {
        Transition localTransition = (Transition)paramObject;
        if ((localTransition instanceof TransitionSet))
        {
            TransitionSet localTransitionSet = (TransitionSet)localTransition;
            int i = localTransitionSet.getTransitionCount();
            for (int j = 0; j < i; j++)
                replaceTargets(localTransitionSet.getTransitionAt(j), paramArrayList1, paramArrayList2);
        }
        else if (!hasTargetFilters(localTransition))
        {
            List localList = localTransition.getTargets();
            // Only a target list equal to the old list in size and membership is rewritten: old
            // [A, B] matches targets [B, A] but not [A, B, C].
            if ((localList != null) && (localList.size() == paramArrayList1.size()) && (localList.containsAll(paramArrayList1)))
            {
                int i;
                // A null replacement list adds nothing, so the old targets are simply removed.
                if (paramArrayList2 == null)
                    i = 0;
                else
                    i = paramArrayList2.size();
                for (int j = 0; j < i; j++)
                    localTransition.addTarget((View)paramArrayList2.get(j));
                // New targets are added before the old ones are removed, so in between the list
                // holds both sets; removal walks the old list backwards.
                for (int j = -1 + paramArrayList1.size(); j >= 0; j--)
                    localTransition.removeTarget((View)paramArrayList1.get(j));
            }
        }
    }

    // Targets the given views with all their descendants, plus the extra view
    @Override
    public void setEpicenter(Object paramObject, final View paramView, ArrayList paramArrayList)
    {
        TransitionSet localTransitionSet = (TransitionSet)paramObject;
        List localList = localTransitionSet.getTargets();
        // The list returned by getTargets is edited directly and starts empty.
        localList.clear();
        int i = paramArrayList.size();
        for (int j = 0; j < i; j++)
        {
            View localView1 = (View)paramArrayList.get(j);
            // k is the list size before this view is added and is the bound passed to each
            // duplicate check.
            int k = localList.size();
            if (!FragmentTransitionImpl.containedBeforeIndex(localList, localView1, k))
            {
                localList.add(localView1);
                // Breadth-first walk: children appended to the list are visited later by this same
                // loop, so every descendant of the view is added.
                for (int m = k; m < localList.size(); m++)
                {
                    View localView2 = (View)localList.get(m);
                    if ((localView2 instanceof ViewGroup))
                    {
                        ViewGroup localViewGroup = (ViewGroup)localView2;
                        int n = localViewGroup.getChildCount();
                        for (int i1 = 0; i1 < n; i1++)
                        {
                            View localView3 = localViewGroup.getChildAt(i1);
                            if (!FragmentTransitionImpl.containedBeforeIndex(localList, localView3, k))
                                localList.add(localView3);
                        }
                    }
                }
            }
        }
        // The extra view goes into both the set's list and the caller's list, so addTargets also
        // hands it to the leaf transitions.
        localList.add(paramView);
        paramArrayList.add(paramView);
        addTargets(localTransitionSet, paramArrayList);
    }

    /**
     * True when the transition selects targets by id, name or type; addTargets and replaceTargets
     * skip such transitions.
     */
    public static boolean hasTargetFilters(Transition paramTransition)
    {
        return (!FragmentTransitionImpl.isNullOrEmpty(paramTransition.getTargetIds())) || (!FragmentTransitionImpl.isNullOrEmpty(paramTransition.getTargetNames())) || (!FragmentTransitionImpl.isNullOrEmpty(paramTransition.getTargetTypes()));
    }

    // Adds the views as targets to every transition that has no targets of its own
    @Override
    public void addTargets(Object paramObject, ArrayList paramArrayList)
    {
        Transition localTransition = (Transition)paramObject;
        if (localTransition == null)
            return;
        if ((localTransition instanceof TransitionSet))
        {
            TransitionSet localTransitionSet = (TransitionSet)localTransition;
            int i = localTransitionSet.getTransitionCount();
            for (int j = 0; j < i; j++)
                addTargets(localTransitionSet.getTransitionAt(j), paramArrayList);
        }
        else if (!hasTargetFilters(localTransition))
            if (FragmentTransitionImpl.isNullOrEmpty(localTransition.getTargets()))
            {
                // Only leaves with no explicit targets receive the views; leaves that already have
                // targets are left as they are.
                int i = paramArrayList.size();
                for (int j = 0; j < i; j++)
                    localTransition.addTarget((View)paramArrayList.get(j));
            }
    }
}
