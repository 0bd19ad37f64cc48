/*
 * Resumption state for a suspended AccountService.sendRequest call, whose L$ fields and label are
 * left for sendRequest to use. invokeSuspend stores the resumed result and sets label's top bit
 * through Integer.MIN_VALUE. It then calls sendRequest again with null arguments and this object.
 */
package unnamed;

public final class RequestContinuation extends ContinuationBase {
    public Object result;
    public final AccountService service;
    public String L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public int label;

    public RequestContinuation(AccountService accountService, ContinuationBase continuationBase) {
        super(continuationBase);
        this.service = accountService;
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.service.sendRequest(null, null, null, this);
    }
}
