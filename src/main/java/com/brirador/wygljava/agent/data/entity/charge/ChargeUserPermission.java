/*
 * Holds a user's cashier permissions: one menu flag and a list of button records, each with its
 * own IDs, names and string flags.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.List;

public class ChargeUserPermission {
    //是否显示end-云端收银台菜单
    public boolean menuShowTerminal;
    /**
     * Null until assigned; check before iterating.
     */
    public List<Buttons> buttons;

    /**
     * Static nested, so it can be created without an outer instance; its hidden, readonly and
     * disabled flags are strings, not booleans.
     */
    public static class Buttons {

        public int enterpriseId;
        public String syFlag;
        public String syPyjz;
        public String syPyqc;
        public int syOrderindex;
        public String syStatus;
        public int organizationId;
        public String jeCoreResourcebuttonId;
        public String resourcebuttonName;
        public String resourcebuttonNameEn;
        public String resourcebuttonType;
        public String resourcebuttonFireevent;
        public String resourcebuttonFuncinfoId;
        public String resourcebuttonHidden;
        public String resourcebuttonNoreadonly;
        public String resourcebuttonDisabled;
        public int id;
    }
}
