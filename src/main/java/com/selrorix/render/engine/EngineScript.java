/*
 * Maps each Function to a Binder that names a script file and function, and forwards runFunction
 * calls to the IScriptExecuter with the given actions. binders holds one slot per enum constant,
 * indexed by ordinal. A call does nothing when the executer or that function's slot is null.
 */
package com.selrorix.render.engine;

import com.selrorix.plugin.card.impl.action.IAction;

public class EngineScript
{

    private IScriptExecuter executer = null;
    private Binder[] binders = new Binder[EngineScript.Function.values().length];

    public EngineScript(IScriptExecuter executer)
    {
        this.executer = executer;
    }

    public enum Function
    {
        entry,
        callback
    }

    public interface IScriptExecuter
    {
        void executeFunction(String file, String function, IAction[] params);
    }

    class Binder
    {

        private String file;
        private String function;

        public String getFile()
        {

            return file;

        }

        public String getFunction()
        {

            return function;

        }
    }

    public void runFunction(Function function, IAction[] actions)
    {

        Binder binder = binders[function.ordinal()];
        if (executer != null && binder != null)
        {

            executer.executeFunction(binder.getFile(), binder.getFunction(), actions);

        }
    }
}
