/*
 * Parses a call named AGENT into an AgentValue. With an allowed type, the decoded call text
 * becomes the value's only item. Without one, the empty value is thrown inside a Forwarder, whose
 * target can later attach it to a ComponentRegistry and hand it back.
 */
package unnamed;

import java.util.List;

public class AgentFunction extends Codec {
    public AgentFunction(){
        super(AgentValue.class, "AGENT");
    }

    @Override
    public PrefDefaults getReturnType(ll3 version) {
        return null;
    }

    @Override
    public AgentValue evaluate(String functionCall, PrefDefaults allowedType, ll3 version, VCardProperties properties, List properties2) {
        AgentValue multiAgent = new AgentValue();
        // With a null allowedType the method never returns normally; the caller reaches the value
        // only through the thrown Forwarder's target.
        if(allowedType != null){
            multiAgent.addItem(Codec.n(functionCall));
        } else{
            final AgentErrorHandler agentTransform = new AgentErrorHandler(multiAgent);
            throw new Forwarder(agentTransform);
        }
        return multiAgent;
    }


    public static class AgentErrorHandler implements Forwarder.Target {
        public final AgentValue agent;
        public AgentErrorHandler(final AgentValue agent) {
            this.agent = agent;
        }
        @Override
        public void accept(final ComponentRegistry propertyTree) {
            agent.attach(propertyTree);
        }

        @Override
        public PrioritizedItem get() {
            return agent;
        }
    }

}
