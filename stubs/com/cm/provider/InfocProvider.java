// Stand-in for the infoc SDK's report store (com.cm.provider.InfocProvider): reports are written to the
// log at once by InfocReporter, so there is nothing to store.
package com.cm.provider;

public class InfocProvider {
}
