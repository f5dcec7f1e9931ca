// Stand-in for the device attestation SDK (device part; no registry serves it): called members only.
package com.samsung.android.security.keystore;

public final class AttestParameterSpec {
    public final String alias;
    public final byte[] challenge;
    public final boolean deviceAttestation;
    public final boolean verifiableIntegrity;
    public final String packageName;

    private AttestParameterSpec(Builder builder) {
        alias = builder.alias;
        challenge = builder.challenge;
        deviceAttestation = builder.deviceAttestation;
        verifiableIntegrity = builder.verifiableIntegrity;
        packageName = builder.packageName;
    }

    public static final class Builder {
        private final String alias;
        private final byte[] challenge;
        private boolean deviceAttestation;
        private boolean verifiableIntegrity;
        private String packageName;

        public Builder(String alias, byte[] challenge) {
            this.alias = alias;
            this.challenge = challenge;
        }

        public Builder setDeviceAttestation(boolean deviceAttestation) {
            this.deviceAttestation = deviceAttestation;
            return this;
        }

        public Builder setVerifiableIntegrity(boolean verifiableIntegrity) {
            this.verifiableIntegrity = verifiableIntegrity;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AttestParameterSpec build() {
            return new AttestParameterSpec(this);
        }
    }
}
