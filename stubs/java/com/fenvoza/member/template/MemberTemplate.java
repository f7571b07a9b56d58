// Stand-in for the host: a page of the member centre; its context is that of any interactive page.
package com.fenvoza.member.template;

import com.fenvoza.contentcore.template.types.InteractiveTemplate;

public class MemberTemplate extends InteractiveTemplate {
}
