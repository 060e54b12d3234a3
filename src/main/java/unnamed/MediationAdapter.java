/*
 * A deprecated generic contract exposing destroy and the Class objects for its
 * additional-parameters type and its server-parameters type, the latter bounded by
 * MediationServerParameters.
 */
package unnamed;

import com.google.ads.mediation.MediationServerParameters;

@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends MediationServerParameters> {

    void destroy();

    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    Class<SERVER_PARAMETERS> getServerParametersType();
}
