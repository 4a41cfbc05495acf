/*
 * Carries bank transfer details in two nested levels: the outer object pairs an account-info
 * record with an expiration time, and the account info holds a DocumentBean with an id and a type.
 * Every member is a plain get/set pair with no checks or conversion, so any String may be null and
 * the nested objects may be absent.
 */
package com.albevex.cloudtvpro.bean;

public class LocalPayBankBean {

    private BankAccountInfoBean bankAccountInfo;
    /**
     * expirationTime is stored as raw text and nothing here parses it, so comparing it with the
     * current time needs the caller to parse it in whatever format the source uses.
     */
    private String expirationTime;

    public BankAccountInfoBean getBankAccountInfo() {
        return bankAccountInfo;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setBankAccountInfo(BankAccountInfoBean bankAccountInfo) {
        this.bankAccountInfo = bankAccountInfo;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public static class BankAccountInfoBean {

        /**
         * Account numbers, branch ids and bank codes are kept as Strings, which preserves leading
         * zeros that an int would drop; a branch id of "0012" stays "0012" rather than becoming
         * 12.
         */
        private String bankAccountNumber;
        private String bankAccountType;
        private String bankBranchId;
        private String bankCode;
        private String bankName;
        private String beneficiaryName;
        private DocumentBean document;
        private String ispb;

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        public String getBankAccountType() {
            return bankAccountType;
        }

        public String getBankBranchId() {
            return bankBranchId;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBeneficiaryName() {
            return beneficiaryName;
        }

        public DocumentBean getDocument() {
            return document;
        }

        public String getIspb() {
            return ispb;
        }

        public void setBankAccountNumber(String bankAccountNumber) {
            this.bankAccountNumber = bankAccountNumber;
        }

        public void setBankAccountType(String bankAccountType) {
            this.bankAccountType = bankAccountType;
        }

        public void setBankBranchId(String bankBranchId) {
            this.bankBranchId = bankBranchId;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBeneficiaryName(String beneficiaryName) {
            this.beneficiaryName = beneficiaryName;
        }

        public void setDocument(DocumentBean document) {
            this.document = document;
        }

        public void setIspb(String ispb) {
            this.ispb = ispb;
        }

        /**
         * DocumentBean pairs a document id with its type. Nothing checks that the type fits the
         * id, so callers must read the two together.
         */
        public static class DocumentBean {

            private String documentId;
            private String type;

            public String getDocumentId() {
                return documentId;
            }

            public String getType() {
                return type;
            }

            public void setDocumentId(String documentId) {
                this.documentId = documentId;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
