/*
 * Adapts aj3 and ej3 objects to the abstract operations of wt: each override casts its Object
 * arguments to aj3 or ej3 and calls their members. The combining methods j and k build new ej3
 * groups from up to three arguments and skip nulls. The target methods s, t, b and
 * replaceTargetsInSet walk an ej3 group recursively by index through h0 and g0, and change only
 * leaf objects for which hasSimpleTarget is false. The listener methods q, m and n register
 * callbacks that run an end action, change view visibility or restore targets when a given
 * callback fires.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransitionSupport extends wt {
    /**
     * Returns true as soon as any of z(), A() or B() gives a value that wt.i rejects;
     * replaceTargetsInSet and b leave such leaf objects untouched.
     */
    public static boolean hasSimpleTarget(aj3 transition) {
        return !wt.i(transition.z())
                || !wt.i(transition.A())
                || !wt.i(transition.B());
    }

    @Override
    public boolean e(Object transition) {
        // ej3 objects also pass, since ej3 is assignable to aj3; null gives false.
        return transition instanceof aj3;
    }

    @Override
    public Object f(Object transition) {
        // Obtain a clone of the transition
        Object clone = null;
        // Null comes back as null rather than failing on the cast.
        if (transition != null) {
            clone = ((aj3) transition).clone();
        }
        return clone;
    }

    @Override
    public Object u(final Object transition) {
        // Wrap the existing transition inside of a transition set and return it
        if (transition == null) {
            return null;
        }
        ej3 set = new ej3();
        set.e0((aj3) transition);
        return set;
    }

    @Override
    public Object j(Object first, Object second, final Object third) {
        aj3 firstT = (aj3) first, secondT = (aj3) second, thirdT = (aj3) third;
        aj3 transition = null;
        // With first and second both present, the result is a new ej3 holding both, with m0(1)
        // applied; with only one present, it is returned unchanged; with neither, the result stays
        // null.
        if (firstT != null && secondT != null) {
            transition = new ej3()
                    .e0(firstT)
                    .e0(secondT)
                    .m0(1);
        } else if (firstT != null) {
            transition = firstT;
        } else if (secondT != null) {
            transition = secondT;
        }
        // third is never merged into the first/second group but added beside it in an outer ej3,
        // so three non-null arguments nest as outer {inner {first, second}, third}; first=A,
        // second=null, third=C gives an ej3 holding A and C.
        if (thirdT != null) {
            // Wrap the transition and add it to a transition set
            ej3 together = new ej3();
            if (transition != null) {
                together.e0(transition);
            }
            together.e0(thirdT);
            return together;
        }
        return transition;
    }

    @Override
    public Object k(Object first, Object second, Object third) {
        // Unlike j, this always returns a new ej3, even when all three arguments are null, and it
        // adds the non-null ones in argument order without m0.
        ej3 set = new ej3();
        if (first != null) {
            set.e0((aj3) first);
        }
        if (second != null) {
            set.e0((aj3) second);
        }
        if (third != null) {
            set.e0((aj3) third);
        }
        return set;
    }

    @Override
    public void a(Object transition, View view) {
        if (transition != null) {
            ((aj3) transition).b(view);
        }
    }

    @Override
    public void p(Object transition, View view) {
        // A null view skips all work, including the cast of transition.
        if (view != null) {
            aj3 transitionSet = (aj3) transition;
            final Rect epicenter = new Rect();
            h(view, epicenter);
            transitionSet.V(new aj3.e() {
            });
        }
    }

    @Override
    public void o(Object transition, final Rect epicenter) {
        if (transition != null) {
            aj3 transitionSet = (aj3) transition;
            transitionSet.V(new aj3.e() {
            });
        }
    }

    @Override
    public void q(Fragment fragment,
            final Object transitionObject,
            q8 cancellationHelper, final Runnable endAction) {
        final aj3 transition = (aj3) transitionObject;
        // The cancel hook and the listener act on the same object: a cancel calls f() on it, and
        // only its c callback runs endAction.
        cancellationHelper.b(new q8.a() {
            @Override
            public void onCancel() {
                transition.f();
            }
        });
        transition.a(new aj3.f() {
            @Override
            public void e(aj3 p0) {

            }

            @Override
            public void d(aj3 p0) {

            }

            @Override
            public void c(aj3 p0) {
                endAction.run();
            }

            @Override
            public void b(aj3 p0) {

            }

            @Override
            public void a(aj3 p0) {

            }

        });
    }

    @Override
    public void s(Object transition, final View view, final ArrayList sharedViews) {
        // The cast is to ej3, so an argument that is only an aj3 throws ClassCastException. C() is
        // cleared and refilled through wt.d for each shared view; then view is appended to both
        // lists, and b hands the enlarged sharedViews to leaves that have no targets.
        aj3 set = (ej3) transition;
        List list = set.C();
        list.clear();
        int size = sharedViews.size();
        for (int i = 0; i < size; i++) {
            wt.d(list, (View) sharedViews.get(i));
        }
        list.add(view);
        sharedViews.add(view);
        b(set, sharedViews);
    }

    @Override
    public void m(Object transition, final View view, final ArrayList sharedViews) {
        aj3 set = (aj3) transition;
        set.a(new aj3.f() {
            @Override
            public void e(aj3 p0) {
            }

            @Override
            public void d(aj3 p0) {
            }

            @Override
            public void c(aj3 p0) {
                // The listener removes itself with P(this) before the visibility changes, so these
                // changes run once: view becomes GONE and every shared view becomes VISIBLE.
                p0.P(this);
                view.setVisibility(View.GONE);
                int size = sharedViews.size();
                for (int i = 0; i < size; i++) {
                    ((View) sharedViews.get(i)).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void b(aj3 p0) {
            }

            @Override
            public void a(aj3 p0) {
                // P followed by a removes and then re-adds the listener, so it stays registered on
                // p0 for its later c callback.
                p0.P(this);
                p0.a(this);
            }
        });
    }

    @Override
    public void n(Object transition, final Object nonExistentView,
            final ArrayList sharedViews, final Object sharedElementsTransition,
            final ArrayList sharedElementTargets, final Object enteringViews,
            final ArrayList renamedViews) {
        aj3 set = (aj3) transition;
        set.a(new bj3() {
            @Override
            public void c(aj3 transition) {
                // c only unregisters the listener; the target restoration happens in a.
                transition.P(this);
            }

            @Override
            public void a(aj3 transition) {
                // Each pair is restored only when its Object is non-null; null is passed as
                // newTargets, so replaceTargetsInSet adds nothing and only removes the listed
                // views.
                if (nonExistentView != null) {
                    replaceTargetsInSet(nonExistentView, sharedViews, null);
                }
                if (sharedElementsTransition != null) {
                    replaceTargetsInSet(sharedElementsTransition, sharedElementTargets, null);
                }
                if (enteringViews != null) {
                    replaceTargetsInSet(enteringViews, renamedViews, null);
                }
            }
        });
    }

    @Override
    public void t(Object transition, ArrayList oldTargets, ArrayList newTargets) {
        // The cast runs before the null check, and null passes it and is then skipped. The outer
        // C() list is replaced by newTargets, then the leaves are swapped recursively.
        aj3 set = (ej3) transition;
        if (set != null) {
            set.C().clear();
            set.C().addAll(newTargets);
            replaceTargetsInSet(set, oldTargets, newTargets);
        }
    }

    /**
     * Leaves are changed only when their C() list has the same size as oldTargets and contains all
     * of them. For example, C() = [v1, v2], old = [v2, v1], new = [w] adds w through b, then
     * removes v1 and then v2 through Q.
     */
    public void replaceTargetsInSet(Object transition, ArrayList oldTargets, ArrayList newTargets) {
        aj3 set = (aj3) transition;
        if (set instanceof ej3) {
            ej3 transitionGroup = (ej3) set;
            int numTransitions = transitionGroup.h0();
            for (int i = 0; i < numTransitions; i++) {
                replaceTargetsInSet(transitionGroup.g0(i), oldTargets, newTargets);
            }
        } else if (!hasSimpleTarget(set)) {
            List targets = set.C();
            if (targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                int targetCount = newTargets == null ? 0 : newTargets.size();
                for (int i = 0; i < targetCount; i++) {
                    set.b((View) newTargets.get(i));
                }
                for (int i = oldTargets.size() - 1; i >= 0; i--) {
                    set.Q((View) oldTargets.get(i));
                }
            }
        }
    }

    @Override
    public void b(Object transition, ArrayList views) {
        // Recurse into transition sets; plain transitions without targets get all the views
        aj3 set = (aj3) transition;
        if (set != null) {
            if (set instanceof ej3) {
                ej3 group = (ej3) set;
                int numTransitions = group.h0();
                for (int i = 0; i < numTransitions; i++) {
                    b(group.g0(i), views);
                }
            } else if (!hasSimpleTarget(set) && wt.i(set.C())) {
                for (int i = 0, count = views.size(); i < count; i++) {
                    set.b((View) views.get(i));
                }
            }
        }
    }

    @Override
    public void c(ViewGroup sceneRoot, Object transition) {
        // sceneRoot and the cast object go to cj3.a unchanged.
        cj3.a(sceneRoot, (aj3) transition);
    }
}
