// Stand-in for the infoc reporting SDK's log switch (com.cm.base.infoc.config.SwitchState).
package com.cm.base.infoc.config;

public enum SwitchState {
    OPEN,
    CLOSED
}
