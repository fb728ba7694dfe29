/*
 * Context keyed by ContextKey, in which a single ContextElement acts as a context holding only
 * itself, with ElementDefaults supplying that single-element get, fold, minusKey and plus.
 * ContextOps.plusContext folds the right-hand context's elements into the left one, one at a time.
 * plusElement first removes any entry with the same key, so the added element replaces it, and
 * keeps a ThreadContextElement in the outermost position.
 */
package unnamed;

public interface ScopedContext {

  ScopedContext.ContextElement get(ScopedContext.ContextKey key);

  Object fold(Object initial, Operation operation);

  ScopedContext plus(ScopedContext context);

  ScopedContext minusKey(ScopedContext.ContextKey key);

  public interface ContextElement extends ScopedContext {

    @Override
    ScopedContext.ContextElement get(ScopedContext.ContextKey key);

    ScopedContext.ContextKey getKey();

    // Shared implementations for single elements
    abstract class ElementDefaults {

      public static Object fold(ScopedContext.ContextElement element, Object initial, Operation operation) {
        operation.getClass();
        return operation.invoke(initial, element);
      }

      public static ScopedContext.ContextElement get(ScopedContext.ContextElement element, ScopedContext.ContextKey key) {
        key.getClass();
        if (ClassUtils.areEqual(element.getKey(), key)) {
          return element;
        }
        return null;
      }

      public static ScopedContext minusKey(ScopedContext.ContextElement element, ScopedContext.ContextKey key) {
        key.getClass();
        // Removing its own key leaves EmptyScopedContext.INSTANCE; any other key leaves the
        // element unchanged.
        return ClassUtils.areEqual(element.getKey(), key) ? EmptyScopedContext.INSTANCE : element;
      }

      public static ScopedContext plus(ScopedContext.ContextElement element, ScopedContext context) {
        context.getClass();
        return ScopedContext.ContextOps.plusContext(element, context);
      }
    }
  }

  public interface ContextKey {

  }

  static abstract class ContextOps {

    // Adds the element while keeping the ThreadContextElement outermost
    public static ScopedContext plusElement(ScopedContext ctx, ScopedContext.ContextElement element) {

      ctx.getClass();element.getClass();
      ScopedContext minusKey = ctx.minusKey(element.getKey());
      // If the element's key was the only entry, the result is just the element, with no combined
      // node.
      if(minusKey == EmptyScopedContext.INSTANCE) return element;
      ThreadContextElement threadContextElement = (ThreadContextElement) minusKey.get(ThreadContextElement.KEY);
      if(threadContextElement == null) return new CombinedScopedContext(minusKey, element);
      ScopedContext minus = minusKey.minusKey(ThreadContextElement.KEY);
      if(minus == EmptyScopedContext.INSTANCE) return new CombinedScopedContext(element, threadContextElement);
      // Worked example: ctx holding A and a ThreadContextElement T, plus B, gives ((A, B), T), so
      // B joins after A and T is re-added last.
      return new CombinedScopedContext(new CombinedScopedContext(minus, element), threadContextElement);
    }

    public static ScopedContext plusContext(ScopedContext ctx, ScopedContext context) {
      context.getClass();
      // Adding the empty context returns ctx itself; otherwise fold starts from ctx and applies
      // plusElement for each element of context.
      return context == EmptyScopedContext.INSTANCE ? ctx : (ScopedContext) context.fold(ctx, (acc,
                 element) -> plusElement((ScopedContext) acc, (ScopedContext.ContextElement) element));
    }
  }

}
