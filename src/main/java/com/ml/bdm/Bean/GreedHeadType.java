/*
 * Lists eight constants, each overriding getCode to return a string equal to its own constant
 * name, e.g. shopping_mall gives "shopping_mall". Serializable adds nothing, since every Java enum
 * already is.
 */
package com.ml.bdm.Bean;

import java.io.Serializable;

public enum GreedHeadType implements Serializable {
    homepage {
        @Override
        public String getCode() {
            return "homepage";
        }
    },
    battle {
        @Override
        public String getCode() {
            return "battle";
        }
    },
    qa {
        @Override
        public String getCode() {
            return "qa";
        }
    },
    cr {
        @Override
        public String getCode() {
            return "cr";
        }
    },
    tiger {
        @Override
        public String getCode() {
            return "tiger";
        }
    },
    employee {
        @Override
        public String getCode() {
            return "employee";
        }
    },
    shopping_mall {
        @Override
        public String getCode() {
            return "shopping_mall";
        }
    },
    wallet {
        @Override
        public String getCode() {
            return "wallet";
        }
    },
    ;

    /**
     * Abstract, so every new constant needs its own body returning a code, or the enum will not
     * compile.
     */
    public abstract String getCode();
}
